/*
 * Shows the signed-in user's wallet summary and account details, and routes taps on its rows to
 * other screens. onCreateView must set up the views, the wallet DAO and the MyAppPrefs preferences
 * before anything else runs, because every loader reads them. Saved email and UID from preferences
 * appear first. Then a wallet GET with session auth headers and a user-info POST with a bearer
 * token are started, and a subscription to the cached wallet is set up. A successful wallet reply
 * is decrypted, parsed, cached on a background thread and painted, and the observer repaints from
 * the cache. Failed wallet requests go to SessionManager with a WalletRefreshListener, which can
 * retry the fetch or log out through the static helpers.
 */
package app.home;

import network.RequestQueues;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.account.SessionManager;
import app.account.TokenParser;
import app.account.Wallet;
import app.account.WalletDao;
import app.res.AppResources;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Activity.AllRules;
import com.velbeto.esportsclub.Activity.DeveloperActivity;
import com.velbeto.esportsclub.Activity.LoginPage;
import com.velbeto.esportsclub.Activity.MyProfileSection;
import com.velbeto.esportsclub.Activity.MyWithdraw;
import com.velbeto.esportsclub.Activity.ReferandEarn;
import com.velbeto.esportsclub.Activity.TopPlayers;
import com.velbeto.esportsclub.Activity.WalletLandingView;
import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletFragment extends Fragment {

    // Endpoints
    public static final String USER_UPDATE_URL = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/fetch_user_update.php";


    // UI Components
    public TextView winningsText, playedText, balanceText, usernameText, uidText, emailText;
    public Button logoutButton;
    /**
     * Each row is a tap target that gets its listener in onCreateView, except referLayout, which
     * gets one only after a non-null cached wallet is observed.
     */
    public LinearLayout walletLayout, referLayout, profileLayout, withdrawLayout,
            topPlayersLayout, developerLayout, rulesLayout, copyUidLayout;

    // Room Database & Repository
    public WalletDao repository;
    /**
     * Both this and repository stay null until onCreateView assigns them, so the loaders and
     * cacheWalletData can only run after the view is created.
     */
    public ApiDatabase database;

    // SharedPreferences
    public SharedPreferences prefs;

    // Fragment setup
    public View rootView;
    public String mParam1;
    public String mParam2;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public WalletFragment() {
        // Required empty constructor
    }

    /**
     * The strings go into the argument Bundle so they survive fragment recreation, and onCreate
     * reads them back under the same keys.
     */
    public static WalletFragment newInstance(String param1, String param2) {
        WalletFragment fragment = new WalletFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets WalletRefreshListener re-run the wallet request when the session asks for a retry.
     */
    public static void refreshWalletBalanceFrom(final WalletFragment fragment) {
        fragment.fetchWalletBalance();
    }

    /**
     * Gives WalletRefreshListener access to the private logout, which it calls after a failed
     * session refresh.
     */
    public static void logoutFrom(final WalletFragment fragment) {
        fragment.logout();
    }

    /**
     * Receives fetchUserInfo's failures and takes no action, so the email, username and UID labels
     * keep whatever was shown before.
     */
    public static void onUserFetchError(final VolleyError error) {
    }

    /**
     * Subscribes to the DAO's observable wallet using the view's lifecycle owner, so updates stop
     * with the view. Each time cacheWalletData replaces the cached wallet, onChanged repaints the
     * same labels that onWalletResponse sets.
     */
    private void observeWalletSummary() {
        repository.getApi().observe(getViewLifecycleOwner(), new Observer<Wallet>() {
            @Override
            public void onChanged(final Wallet wallet) {
                // A null value leaves every label and the refer row unchanged.
                if (wallet != null) {
                    // The shown balance is balance plus withdrawable amount. For example, 50 and
                    // 20 show "BDT 70", the same sum onWalletResponse uses.
                    int balanceVal = wallet.balance + wallet.withdrawableAmount;
                    balanceText.setText("BDT " + String.valueOf(balanceVal));
                    winningsText.setText(String.valueOf(wallet.amountWon));
                    playedText.setText(String.valueOf(wallet.totalPlayed));
                    usernameText.setText(wallet.username);
                    uidText.setText("UID: " + wallet.userId);

                    // Replaced on every change, so the "name" extra always carries the latest
                    // observed username.
                    referLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(getContext(), ReferandEarn.class);
                            intent.putExtra("name", wallet.username);
                            startActivity(intent);
                        }
                    });
                }

            }
        });
    }


    /** clears saved prefs and returns to the login screen **/
    private void logout() {
        // clear removes every key in MyAppPrefs, including access_token and email, and apply
        // writes the change in the background.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(getContext(), LoginPage.class);
        // NEW_TASK with CLEAR_TASK starts the login screen as the root of a fresh task, so Back
        // cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built through the empty constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    /**
     * Looks up every view first, because the listeners and the loaders below write to them. The
     * database, DAO and prefs are then assigned before the four loader calls, each of which reads
     * one of those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // wallet inflate
        rootView = inflater.inflate(AppResources.LayoutIds.fragmentWallet, container, false);

        // Initialize Views
        winningsText = rootView.findViewById(AppResources.IdIds.winningsText);
        playedText = rootView.findViewById(AppResources.IdIds.playedText);
        balanceText = rootView.findViewById(AppResources.IdIds.balanceText);
        usernameText = rootView.findViewById(AppResources.IdIds.usernameText);
        emailText = rootView.findViewById(AppResources.IdIds.emailText);
        uidText = rootView.findViewById(AppResources.IdIds.uidText);
        logoutButton = rootView.findViewById(AppResources.IdIds.logoutButton);

        walletLayout = rootView.findViewById(AppResources.IdIds.walletLayout);
        referLayout = rootView.findViewById(AppResources.IdIds.referLayout);
        profileLayout = rootView.findViewById(AppResources.IdIds.profileLayout);
        withdrawLayout = rootView.findViewById(AppResources.IdIds.withdrawLayout);
        topPlayersLayout = rootView.findViewById(AppResources.IdIds.topPlayersLayout);
        developerLayout = rootView.findViewById(AppResources.IdIds.developerLayout);
        rulesLayout = rootView.findViewById(AppResources.IdIds.rulesLayout);
        copyUidLayout = rootView.findViewById(AppResources.IdIds.copyUidLayout);

        // Tapping the UID row copies the number currently shown in uidText.
        copyUidLayout.setOnClickListener(this::onCopyUidClick);

        // Each navigation row opens its screen with a plain intent and no extras.
        rulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), AllRules.class);
                startActivity(intent);
            }
        });

        topPlayersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), TopPlayers.class);
                startActivity(intent);
            }
        });

        developerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), DeveloperActivity.class);
                startActivity(intent);
            }
        });

        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), MyWithdraw.class);
                startActivity(intent);
            }
        });

        // Database & Prefs
        database = ApiDatabase.getInstance(getContext());
        repository = database.walletDao();
        // The same preferences file that logout clears, so values saved here vanish on logout.
        prefs = getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);

        // The saved email and UID appear at once. The two network replies and the observer may
        // later overwrite uidText and usernameText, and whichever arrives last is what stays on
        // screen.
        loadSavedUser();
        reloadBalance();
        fetchUserInfo();
        observeWalletSummary();



        // OnClick Listeners
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), WalletLandingView.class);
                startActivity(intent);
            }
        });


        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getContext(), MyProfileSection.class);
                startActivity(intent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so Back and outside taps cannot dismiss the dialog; only Yes or
                // No closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are you sure ?");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear prefs and logout
                        SharedPreferences prefs = getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.apply();

                        Intent intent = new Intent(getContext(), LoginPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();


            }
        });

        return rootView;
    }

    /** Set saved email & uid from prefs **/
    public final void loadSavedUser() {
        // The empty default makes a missing email show "Email: -".
        String savedEmail = prefs.getString("email", "");
        int savedUid = TokenParser.readUserId(prefs);

        emailText.setText(savedEmail.isEmpty() ? "Email: -" : "Email: " + savedEmail);
        // Any UID of zero or below is shown as "UID: -", which copyUidToClipboard later rejects.
        uidText.setText(savedUid > 0 ? "UID: " + savedUid : "UID: -");
    }

    /** copy UID to clipboard **/
    public final void copyUidToClipboard() {
        Context c = getContext();
        // A detached fragment has no context for the clipboard service or the toast, so the copy
        // is skipped.
        if (c == null) return;

        String uid = uidText.getText().toString().trim();
        // The number is read back from the label. "UID: 42" becomes "42", and "UID: -" becomes
        // "-", which the next check refuses.
        if (uid.startsWith("UID:")) uid = uid.substring(4).trim();

        if (!uid.isEmpty() && !"-".equals(uid)) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                android.content.ClipData clip = android.content.ClipData.newPlainText("UID", uid);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(c, "UID copied", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(c, "Clipboard unavailable", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(c, "UID unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /** fetch user info from server **/
    public final void fetchUserInfo() {
        String token = prefs.getString("access_token", null);
        // Without an access_token no request is sent, and the labels keep their saved values.
        if (token == null) return;

        try {
            JSONObject body = new JSONObject();
            // The body carries only the action name; the user is identified by the bearer token in
            // the headers.
            body.put("action", "fetch_user");

            // Volley delivers a reply to applyUserInfo and a failure to onUserFetchError.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, USER_UPDATE_URL, body,
                    this::applyUserInfo,
                    error -> onUserFetchError(error)) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Any exception while building or queuing the request is swallowed, so nothing is sent
            // and no message is shown.
            RequestQueues.getInstance(getContext()).add(req);
        } catch (Exception e) {

        }
    }

    // wallet server api fetch

    public final void fetchWalletBalance() {
        // The wallet URL is rebuilt on every call from the same decrypted base as USER_UPDATE_URL.
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_wallet_balance.php";


        SessionManager sessionManager = SessionManager.getInstance(getContext());


        // Without a session no request is queued; the toast is the only feedback, and the cached
        // wallet still reaches the screen through the observer.
        if (!sessionManager.isLoggedIn()) {
            Toast.makeText(getContext(), "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }

        // Prepare JSON request
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onWalletResponse(response),
                error -> onWalletError(error)) {
            // Headers are collected from SessionManager when Volley asks for them, not when the
            // request object is built.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Get headers from SessionManager
                SessionManager.getInstance(WalletFragment.this.getContext()).addAuthHeaders(headers);
                return headers;
            }
        };

        RequestQueues.getInstance(getContext()).add(request);
    }

    /** refresh balance from server **/
    public final void reloadBalance() {
         fetchWalletBalance();
        }



    /** handle server response for user info **/
    public final void applyUserInfo(JSONObject response) {
        try {
            // A missing or false success flag leaves every label unchanged.
            if (response.optBoolean("success", false)) {
                // A reply without a user object throws here, is caught below, and nothing is
                // updated.
                JSONObject user = response.getJSONObject("user");
                String email = user.optString("email", "");
                String username = user.optString("username", "");
                String uidFromServer = user.optString("user_id", "");

                // Each field is applied only when non-empty. Only the email is saved to prefs, so
                // loadSavedUser shows it on the next start.
                if (!email.isEmpty()) {
                    emailText.setText("Email: " + email);
                    prefs.edit().putString("email", email).apply();
                }

                if (!username.isEmpty()) {
                    usernameText.setText(username);
                }

                if (!uidFromServer.isEmpty()) {
                    uidText.setText("UID: " + uidFromServer);
                }
            }
        } catch (Exception e) {

        }
    }

    // copy UID when its row is tapped
    public final void onCopyUidClick(View v) {
        copyUidToClipboard();
    }

    /**
     * The wallet table is cleared before the insert so the observer receives the new wallet in
     * place of the old one. It is called off the main thread from onWalletResponse.
     */
    public final void cacheWalletData(final Wallet data) {
        repository.deleteAll();
        repository.insert(data);
    }

    public final void onWalletResponse(final JSONObject response) {

        try {
            boolean success = response.optBoolean("success", false);

            if (success) {
                //  response.data contains encrypted data
                String encryptedData = response.getString("data");
                // The data field is itself an encrypted string, decrypted with the same utility as
                // the URLs; the result must be a JSON object.
                String decryptedData = StringEncryptionUtil.decrypt(encryptedData);


                JSONObject wallet = new JSONObject(decryptedData);

                // getInt and getString throw when a field is missing or has the wrong type, which
                // ends in the error toast below. Only referer_id is optional and defaults to -1.
                int userId = wallet.getInt("user_id");
                String username = wallet.getString("username");
                int balance = wallet.getInt("balance");
                int amountWon = wallet.getInt("amountwon");
                int bonus = wallet.getInt("bonus");
                int kill = wallet.getInt("kill");
                int paid = wallet.getInt("paid");
                int totalPlayed = wallet.getInt("totalplayed");
                int transaction = wallet.getInt("transaction");
                int withdrawableAmount = wallet.getInt("withdrawableamount");
                int refererId = wallet.optInt("referer_id", -1);

                // The constructor takes amountWon before balance, an order that differs from the
                // parsing order above, so arguments must be placed by position, not by the order
                // they were read.
                final Wallet data = new Wallet(userId, username, amountWon,
                        balance, bonus, kill, paid,
                        totalPlayed, transaction,
                        withdrawableAmount, refererId);

                // The cache write runs on its own thread, and the labels below are set without
                // waiting for it; the observer later repaints the same values.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cacheWalletData(data);
                    }
                }).start();

                //  Update UI
                int displayBalance = balance + withdrawableAmount;
                // The same sum as the observer: for example, balance 30 and withdrawable 15 show
                // "BDT 45".
                balanceText.setText("BDT " + String.valueOf(displayBalance));
                winningsText.setText(String.valueOf(amountWon));
                playedText.setText(String.valueOf(totalPlayed));
                usernameText.setText(username);
                uidText.setText("UID: " + userId);

            } else if (getContext() != null) {
                //  Handle case when success = false (a detached fragment has no screen to tell)
                Toast.makeText(getContext(), "No wallet data found", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any decryption or parsing failure lands here. The toast appears only while the
            // fragment is attached.
            e.printStackTrace();
            if (getContext() != null) {
                Toast.makeText(getContext(), "Error parsing debug data: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Auth failures are offered to SessionManager first. Only unhandled errors become a network
     * dialog or an HTTP message.
     */
    public final void onWalletError(final VolleyError error) {
        // An error that lands after the fragment is detached has no screen for its dialog or toast.
        if (getActivity() == null) return;

        // A new listener each time, holding this fragment, so a retry or logout acts on the screen
        // that made the request.
        WalletRefreshListener refreshListener = new WalletRefreshListener(this);

        // A false result means SessionManager did not take the error over, and the network and
        // HTTP checks below apply.
        if (!SessionManager.getInstance(getContext())
                .handleAuthError(error, getActivity(), refreshListener)) {

            if (SessionManager.getInstance(getContext()).isNetworkError(error)) {

                // The dialog's retry action runs fetchWalletBalance again, which repeats the
                // session check before queuing a new request.
                SessionManager.getInstance(getContext()).showNetworkErrorDialog(getActivity(),
                        "Network issue while loading wallet data.",
                        () -> fetchWalletBalance());
            } else {
                error.printStackTrace();

                String errorMessage = "";
                // For example, 403 shows "Access forbidden". A 500 with body {"error":"timeout"}
                // shows "Server Error: timeout", and a 500 with a body that is not JSON shows
                // "Server Error (500): " followed by the raw body. Any other status, such as 404,
                // shows "HTTP 404: " plus the body, and an error with no response shows "Network
                // error: " plus its message.
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // The raw bytes are decoded with the platform default charset.
                    String responseBody = new String(error.networkResponse.data);

                    if (statusCode == 403) {
                        errorMessage = "Access forbidden";
                    } else if (statusCode == 500) {
                        try {
                            JSONObject errorJson = new JSONObject(responseBody);
                            if (errorJson.has("error")) {
                                String serverError = errorJson.getString("error");
                                errorMessage = "Server Error: " + serverError;
                            } else {
                                errorMessage = "Server Error: " + responseBody;
                            }
                        } catch (Exception e) {
                            errorMessage = "Server Error (500): " + responseBody;
                        }
                    } else {
                        errorMessage = "HTTP " + statusCode + ": " + responseBody;
                    }
                } else {
                    errorMessage = "Network error: " + error.getMessage();
                }

                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

}
