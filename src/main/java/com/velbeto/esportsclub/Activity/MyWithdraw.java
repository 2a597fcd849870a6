/*
 * Lets a signed-in user request a withdrawal: the screen shows the withdrawable balance, an
 * optional referral message, three selectable payment-method cards and mobile-number and amount
 * fields. onCreate wires the views and then starts three independent loads: referral info with an
 * API-Key header, the wallet balance over the network with a Bearer token from shared preferences,
 * and a LiveData observation of the locally stored wallet that keeps the balance label in step
 * with the database. A successful balance reply replaces the stored wallet row on a background
 * thread, which in turn feeds the observer. Submitting validates the inputs, shows a blocking
 * progress dialog and posts the request, and each reply or error path dismisses that dialog before
 * showing a result.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.Model.NativeUtils;

import app.account.SessionManager;
import app.account.Wallet;
import app.account.WalletDao;
import androidx.core.graphics.Insets;
import app.res.AppResources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWithdraw extends AppCompatActivity {

    public TextView balanceView, referMessageView;
    public TextInputEditText mobileNumberInput, amountInput;
    public Button submitButton;

    /**
     * Built once, when the class is first loaded, by decrypting the value returned by NativeUtils
     * and appending the endpoint path; withdrawUrl below is built the same way.
     */
    public static final String referInfoUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/referinformation.php";
    public static final String withdrawUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/request_withdraw_yes.php";
    public static final String apiKey = StringEncryptionUtil.decrypt(NativeUtils.getApiKey());

    public ApiDatabase apiDatabase;
    public WalletDao walletDao;
    public SharedPreferences preferences;
    public String password;

    // UI Components
    public MaterialCardView bkashCard, nagadCard, rocketCard;
    /**
     * Stays null until a card is tapped. Submit and dialog retry both refuse to go on while it is
     * null. It holds the exact label string that is sent as the "method" field.
     */
    public String selectedMethod = null;
    /**
     * One dialog instance is shared by submit, dialog retry and SessionManager retry. Each of
     * those sets it non-cancelable before show(), so the user cannot dismiss it while a request is
     * in flight.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.layoutMyWithdraw);
        // With edge-to-edge enabled, the root view is padded by the system-bar insets so that
        // content is not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppResources.IdIds.idMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Find views
        balanceView = findViewById(AppResources.IdIds.idBalance);
        mobileNumberInput = findViewById(AppResources.IdIds.idMobileNumber);
        amountInput = findViewById(AppResources.IdIds.idAmount);
        referMessageView = findViewById(AppResources.IdIds.idReferMessage);
        submitButton = findViewById(AppResources.IdIds.idSubmitButton);
        apiDatabase = ApiDatabase.getInstance(this);
        walletDao = apiDatabase.walletDao();
        preferences = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        password = preferences.getString("password", "");
        progressDialog = new ProgressDialog(this);

        // Initialize UI components
        bkashCard = findViewById(AppResources.IdIds.idBkashCard);
        nagadCard = findViewById(AppResources.IdIds.idNagadCard);
        rocketCard = findViewById(AppResources.IdIds.idRocketCard);

        // Payment method selection
        bkashCard.setOnClickListener(v -> selectPaymentMethod("bKash"));
        nagadCard.setOnClickListener(v -> selectPaymentMethod("Nagad"));
        rocketCard.setOnClickListener(v -> selectPaymentMethod("Rocket"));

        // The three loads run concurrently and their replies arrive in no fixed order. The
        // observer can therefore set the balance label before or after onWalletResponse does.
        loadReferInfo();
        loadWalletBalance();
        observeWallet();

        // Checks run in order: method chosen, both fields non-empty, amount parses as an int. The
        // first check that fails shows a toast and returns, so no dialog is shown and no request
        // is sent.
        submitButton.setOnClickListener(v -> {
            // Validate method selection
            if (selectedMethod == null) {
                Toast.makeText(this, "Please select a payment method", Toast.LENGTH_SHORT).show();
                return;
            }

            // Validate inputs
            if (mobileNumberInput.getText().toString().trim().isEmpty() ||
                    amountInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only emptiness is checked above. Text that is not a whole number, or is outside int
            // range, is refused here.
            int amount;
            try {
                // Example: " 500 " trims to "500" and parses to 500, while "12.5" or "3000000000"
                // throw and are refused by the catch below.
                amount = Integer.parseInt(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show processing dialog
            progressDialog.setMessage("Processing Withdraw...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            submitWithdrawal(amount);
        });

    }

    /**
     * The chosen card gets stroke width 8 and checked state true, and the other two get 0 and
     * false, so at most one card is highlighted. The three click listeners pass exactly the labels
     * compared here.
     */
    public final void selectPaymentMethod(String method) {
        selectedMethod = method;

        // Update card appearances
        bkashCard.setStrokeWidth(method.equals("bKash") ? 8 : 0);
        nagadCard.setStrokeWidth(method.equals("Nagad") ? 8 : 0);
        rocketCard.setStrokeWidth(method.equals("Rocket") ? 8 : 0);

        // Update checked states
        bkashCard.setChecked(method.equals("bKash"));
        nagadCard.setChecked(method.equals("Nagad"));
        rocketCard.setChecked(method.equals("Rocket"));
    }

    /**
     * Builds a new AlertDialog from the custom layout on every call. The subtitle is always
     * "Please try again" whatever the title is. The retry button is shown only when showRetry is
     * true, and is hidden otherwise.
     */
    public final void showMessageDialog(String title, String message, boolean showRetry) {
        // Inflate custom layout
        View dialogView = LayoutInflater.from(this).inflate(
                AppResources.LayoutIds.layoutMessageDialog, null);

        TextView tvTitle = dialogView.findViewById(AppResources.IdIds.idDialogTitle);
        TextView tvSubtitle = dialogView.findViewById(AppResources.IdIds.idDialogSubtitle);
        TextView tvMessage = dialogView.findViewById(AppResources.IdIds.idDialogMessage);
        MaterialButton btnRetry = dialogView.findViewById(AppResources.IdIds.idRetryButton);
        MaterialButton btnClose = dialogView.findViewById(AppResources.IdIds.idCloseButton);

        // Set texts
        tvTitle.setText(title);
        tvSubtitle.setText("Please try again");
        tvMessage.setText(message);

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // Dialog background
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(AppResources.DrawableIds.drawableDialogBackground);
        }

        // Retry button logic
        if (showRetry) {
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(v -> {
                // The message dialog is dismissed first so it is not left over the progress dialog
                // that the retry shows.
                dialog.dismiss();
                // Retry with same data
                if (selectedMethod != null &&
                        !mobileNumberInput.getText().toString().trim().isEmpty() &&
                        !amountInput.getText().toString().trim().isEmpty()) {

                    // The same parse as on submit: text that is not a whole number is refused.
                    int amount;
                    try {
                        amount = Integer.parseInt(amountInput.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Show processing dialog again
                    progressDialog.setMessage("Processing Withdraw...");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    submitWithdrawal(amount);
                }
            });
        } else {
            btnRetry.setVisibility(View.GONE);
        }

        // Close button logic
        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
    // Extracts a readable message from an error body
    public final String parseErrorMessage(String errorBody) {
        try {
            JSONObject errorJson = new JSONObject(errorBody);
            if (errorJson.has("error")) {
                return errorJson.getString("error");
            }
        } catch (JSONException e) {
            // Not JSON
        }

        // Fallback: strip an "error:" prefix
        if (errorBody.toLowerCase().startsWith("error:")) {
            // 6 is the length of "error:", so the prefix is cut off and trim removes the space
            // after it.
            return errorBody.substring(6).trim();
        }
        return errorBody;
    }

    /**
     * Callers show the progress dialog first, and every exit path here dismisses it. The mobile
     * number and access token are read again on each call, so a retry uses the current field text
     * and whatever token is stored at that moment. The amount comes in as a parameter.
     */
    public final void submitWithdrawal(int amount) {
        String mobileNumber = mobileNumberInput.getText().toString().trim();
        String accessToken = preferences.getString("access_token", null);
        // With no stored token, no request is built and the dialog offers no retry.
        if (accessToken == null) {
            progressDialog.dismiss();
            showMessageDialog("Authentication Required",
                    "Please log in again to continue",
                    false);
            return;
        }

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile_number", mobileNumber);
            jsonBody.put("amount", amount);
            jsonBody.put("method", selectedMethod);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            showMessageDialog("Request Error",
                    "Unable to prepare withdrawal request",
                    false);
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                withdrawUrl,
                jsonBody,
                response -> {
                    progressDialog.dismiss();
                    try {
                        // A missing or false "success" goes to the failure branch. On success,
                        // "data" is an encrypted string whose decrypted text must be JSON with
                        // user_id, txnid and amount. A missing key throws JSONException, which
                        // leads to the Parsing Error dialog.
                        if (response.optBoolean("success", false)) {
                            String encryptedData = response.getString("data");
                            String decrypted = StringEncryptionUtil.decrypt(encryptedData);
                            JSONObject txnData = new JSONObject(decrypted);

                            int userId = txnData.getInt("user_id");
                            String txnid = txnData.getString("txnid");
                            int amountReq = txnData.getInt("amount");

                            Toast.makeText(this, "Withdrawal successful. TXNID: " + txnid, Toast.LENGTH_LONG).show();
                            // finish() only schedules the activity's end, so the loadWalletBalance
                            // call after it still runs and queues a request.
                            finish();
                            loadWalletBalance();
                        } else {
                            // The server's "error" text, or a default when it is absent, goes
                            // through parseErrorMessage, which can unwrap a nested JSON error or
                            // strip an "error:" prefix.
                            String errorMsg = response.optString("error", "Unknown error occurred");
                            String parsedError = parseErrorMessage(errorMsg);
                            showMessageDialog("Withdrawal Failed",
                                    parsedError,
                                    false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessageDialog("Parsing Error",
                                "Unable to process server response",
                                false);
                    }
                },
                error -> {
                    // Errors are handled in a fixed order: SessionManager first, then network
                    // errors with a retry dialog, then errors that carry a body, and last a
                    // generic connection error with retry.
                    progressDialog.dismiss();

                    // Use SessionManager for centralized error handling
                    SessionManager sessionManager = SessionManager.getInstance(this);

                    // Create a callback for session manager
                    SessionManager.NetworkErrorListener callback = new SessionManager.NetworkErrorListener() {
                        @Override
                        public void onRetry() {
                            // Retry withdrawal
                            progressDialog.setMessage("Processing Withdraw...");
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            submitWithdrawal(amount);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // Handle retry errors
                            sessionManager.showError(MyWithdraw.this, errorMessage);
                        }

                        @Override
                        public void onCancelled() {
                            Toast.makeText(MyWithdraw.this, "Withdrawal cancelled", Toast.LENGTH_SHORT).show();
                        }
                    };

                    // Stop here if SessionManager handled the error
                    if (sessionManager.handleSessionError(error, this, callback)) {
                        return; // Error handled by SessionManager
                    }

                    // Handle other error types
                    if (sessionManager.isNetworkError(error)) {
                        String errorMsg = "Please check your network connection and try again";
                        // The generic network message is kept unless the error carries a response
                        // body, in which case SessionManager derives the message from it.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            errorMsg = sessionManager.getErrorMessage(error, errorMsg);
                        }
                        showMessageDialog("Network Error",
                                errorMsg,
                                true);
                        return;
                    }

                    // Handle specific withdrawal errors
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // The raw body bytes are decoded with the platform default charset before
                        // parsing.
                        String errorBody = new String(error.networkResponse.data);
                        String parsedError = parseErrorMessage(errorBody);
                        showMessageDialog("Withdrawal Failed",
                                parsedError,
                                false);
                    } else {
                        showMessageDialog("Connection Error",
                                "Please check your network connection and try again",
                                true);
                    }
                }
        ) {
            // The token captured when the request was built is sent as a Bearer Authorization
            // header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Requests go through the shared RequestQueues instance, and Volley delivers both
        // callbacks on the main thread, which is why they can touch views and dialogs directly.
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Unlike the wallet and withdraw calls, this request needs no access token. It authenticates
     * only with the decrypted API key header.
     */
    public final void loadReferInfo() {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                referInfoUrl,
                null,
                this::onReferInfoResponse,
                this::onReferInfoError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };

        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Only the first entry of the "data" array is used. The message is shown only when its status
     * equals "active" in any letter case. A missing status defaults to "inactive", and otherwise
     * the view keeps its layout visibility. Any exception while reading the reply leads to the
     * parsing toast.
     */
    public final void onReferInfoResponse(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);

            if (success) {
                // Get the first item from data array
                JSONArray dataArray = response.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject firstObj = dataArray.getJSONObject(0);

                    // Extract fields
                    String status = firstObj.optString("status", "inactive");
                    String referMessage = firstObj.optString("refermessage", "No message");

                    // Check if status is active (case-insensitive)
                    if ("active".equalsIgnoreCase(status)) {
                        referMessageView.setText(referMessage);
                        referMessageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, "No refer information found", Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = response.optString("message", "Failed to fetch data");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error parsing response", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onReferInfoError(VolleyError error) {
        if (error.networkResponse != null) {
            // The body is read but never used. Note that error.networkResponse.data may be null, which this
            // check does not guard against.
            String errorBody = new String(error.networkResponse.data);
        }

        // This toast is shown for every failure, whether or not a response came back.
        Toast.makeText(this, "Error fetching refer information", Toast.LENGTH_SHORT).show();
    }

    /**
     * The URL is built on each call in the same way as the static URLs. With no stored token, only
     * a toast is shown and no request is sent.
     */
    public final void loadWalletBalance() {
        String balanceUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_wallet_balance.php";
        String accessToken = preferences.getString("access_token", null);

        if (accessToken == null) {
            // No token found
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                balanceUrl,
                null,
                this::onWalletResponse,
                this::onWalletError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };

        RequestQueues.getInstance(this).add(request);
    }

    /**
     * The label shows withdrawableamount, not balance. For example, a decrypted
     * {"withdrawableamount":350,...} gives "BDT 350". Each getInt key is required, and a missing
     * one throws and is caught below. referer_id is optional and defaults to -1.
     */
    public final void onWalletResponse(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);

            if (success) {
                String encryptedData = response.getString("data");

                String decryptedJson = StringEncryptionUtil.decrypt(encryptedData);
                JSONObject dataObj = new JSONObject(decryptedJson);

                int userId = dataObj.getInt("user_id");
                String username = dataObj.getString("username");
                int balance = dataObj.getInt("balance");
                int amountWon = dataObj.getInt("amountwon");
                int bonus = dataObj.getInt("bonus");
                int kill = dataObj.getInt("kill");
                int paid = dataObj.getInt("paid");
                int totalPlayed = dataObj.getInt("totalplayed");
                int transaction = dataObj.getInt("transaction");
                int withdrawableAmount = dataObj.getInt("withdrawableamount");
                int refererId = dataObj.optInt("referer_id", -1);

                // Update UI
                balanceView.setText("BDT " + withdrawableAmount);

                // Store in database
                Wallet wallet = new Wallet(
                        userId, username, amountWon,
                        balance, bonus, kill, paid,
                        totalPlayed, transaction,
                        withdrawableAmount, refererId
                );

                // The DAO calls run on a new thread because Room rejects database access on the
                // main thread by default.
                new Thread(() -> {
                    storeWalletEntity(wallet);
                }).start();

            } else {
                Toast.makeText(this, "No wallet data found", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error parsing wallet data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deleting before inserting keeps only the latest wallet in the table. That row is what
     * observeWallet reports.
     */
    public final void storeWalletEntity(Wallet wallet) {
        walletDao.deleteAll();
        walletDao.insert(wallet);
    }

    /**
     * Follows the same order as the withdraw error path. A network error gets SessionManager's
     * retry dialog, which reloads the balance, and any other error shows a toast with the message
     * SessionManager extracts, or the default.
     */
    public final void onWalletError(VolleyError error) {
        SessionManager sessionManager = SessionManager.getInstance(this);

        // Create callback for session manager
        SessionManager.NetworkErrorListener callback = new SessionManager.NetworkErrorListener() {
            @Override
            public void onRetry() {
                // Reload wallet balance
                loadWalletBalance();
            }

            @Override
            public void onError(String errorMessage) {
                // Handle retry errors
                sessionManager.showError(MyWithdraw.this, errorMessage);
            }

            @Override
            public void onCancelled() {
                Toast.makeText(MyWithdraw.this, "Wallet loading cancelled", Toast.LENGTH_SHORT).show();
            }
        };

        // Stop here if SessionManager handled the error
        if (sessionManager.handleSessionError(error, this, callback)) {
            return; // Error handled by SessionManager
        }

        // Handle other error types
        if (sessionManager.isNetworkError(error)) {
            sessionManager.showRetryDialog(
                    this,
                    "Network issue while loading wallet balance.",
                    () -> loadWalletBalance()
            );
            return;
        }

        error.printStackTrace();
        String errorMsg = sessionManager.getErrorMessage(error, "Error fetching wallet data");
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The observer is bound to this activity's lifecycle. Null values are skipped, so the label
     * keeps its last text when no wallet is stored.
     */
    public final void observeWallet() {
        walletDao.getApi().observe(MyWithdraw.this, new Observer<Wallet>() {
            @Override
            public void onChanged(Wallet latestWallet) {
                if (latestWallet != null) {
                    // Update UI
                    balanceView.setText("BDT " + latestWallet.withdrawableAmount);
                }
            }
        });
    }
}
