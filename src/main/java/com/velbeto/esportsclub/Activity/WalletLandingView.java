/*
 * The balance text is driven only by the Room wallet row through LiveData. Network answers never
 * write to that view directly. onResume starts both loads. onBalanceResponse decrypts the payload
 * into a Wallet and swaps the stored row on a background thread, and the observer then paints the
 * new row. The history is parsed straight into the adapter's list. Both loads share get(), whose
 * error path passes a reference to the same load to onLoadError so it can be run again.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.Model.NativeUtils;
import com.velbeto.esportsclub.R;

import adapter.HistoryAdapter;
import app.account.PaymentTransaction;
import app.account.SessionManager;
import app.account.Wallet;
import app.account.WalletDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallet screen: the balance counted as the wallet tab counts it, the ways to add money and to
 * withdraw, and the transaction history. Both are fetched again whenever the screen shows, so a
 * payment made on the screens it opens appears on return.
 */
public class WalletLandingView extends AppCompatActivity {

    /**
     * Static, so the server address is decoded once when the class is first loaded, not once per
     * screen.
     */
    public static final String balanceUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_wallet_balance.php";
    public static final String historyUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/transaction_history.php";

    public TextView balanceText;
    public RecyclerView historyList;
    public List<PaymentTransaction> history = new ArrayList<>();
    public HistoryAdapter historyAdapter;
    public WalletDao walletDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_landing_view);
        balanceText = findViewById(R.id.landingBalanceText);
        historyList = findViewById(R.id.historyList);
        Button addMoneyButton = findViewById(R.id.addMoneyButton);
        Button withdrawButton = findViewById(R.id.withdrawButton);

        addMoneyButton.setOnClickListener(v -> startActivity(new Intent(this, AddMoneyPage.class)));
        withdrawButton.setOnClickListener(v -> startActivity(new Intent(this, MyWithdraw.class)));

        historyAdapter = new HistoryAdapter(history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);

        // The balance is painted from the cached wallet row, which the fetch below replaces.
        walletDao = ApiDatabase.getInstance(this).walletDao();
        // Tied to this activity's lifecycle, so updates stop when it is destroyed. The shown
        // amount is balance plus withdrawable: 100 and 40 show "BDT 140". A null row, which is an
        // empty table, leaves the text as it was.
        walletDao.getApi().observe(this, wallet -> {
            if (wallet != null) {
                balanceText.setText("BDT " + (wallet.balance + wallet.withdrawableAmount));
            }
        });
    }

    /**
     * Runs after onCreate and again on each return from AddMoneyPage or MyWithdraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
        loadHistory();
    }

    /**
     * Passes itself as the retry, so a retry sends a fresh request with the same handlers.
     */
    public final void loadBalance() {
        get(balanceUrl, this::onBalanceResponse, this::loadBalance);
    }

    /** A signed-in GET; a failure goes to onLoadError with the load to run again. */
    private void get(String url, Response.Listener<JSONObject> onAnswer, Runnable load) {
        RequestQueues.getInstance(this).add(new JsonObjectRequest(Request.Method.GET, url, null,
                onAnswer, error -> onLoadError(error, load)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // SessionManager fills the auth headers when Volley sends the request, not when it
                // is queued.
                SessionManager.getInstance(WalletLandingView.this).addAuthHeaders(headers);
                return headers;
            }
        });
    }

    public final void onBalanceResponse(JSONObject response) {
        try {
            // A reply with success false, or with no success flag, is ignored silently and the
            // stored row stays.
            if (response.optBoolean("success", false)) {
                // "data" is an encrypted string that holds JSON. It is decrypted, then parsed. Any
                // missing required key makes getInt or getString throw, which reaches the toast
                // below. Only referer_id is optional and falls back to -1.
                JSONObject data = new JSONObject(StringEncryptionUtil.decrypt(response.getString("data")));
                Wallet wallet = new Wallet(data.getInt("user_id"), data.getString("username"), data.getInt("amountwon"),
                        data.getInt("balance"), data.getInt("bonus"), data.getInt("kill"), data.getInt("paid"),
                        data.getInt("totalplayed"), data.getInt("transaction"), data.getInt("withdrawableamount"),
                        data.optInt("referer_id", -1));
                // Room rejects database access on the main thread by default, so the write runs on
                // its own thread. The delete comes before the insert so the table holds a single
                // row. If the observer sees the empty table between the two calls, its null check
                // keeps the old text.
                new Thread(() -> {
                    walletDao.deleteAll();
                    walletDao.insert(wallet);
                }).start();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error parsing wallet data", Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadHistory() {
        get(historyUrl, this::onHistoryResponse, this::loadHistory);
    }

    public final void onHistoryResponse(JSONObject response) {
        JSONArray rows = response.optJSONArray("transactions");
        // Returning before clear() keeps the history that was already shown when a reload fails.
        if (!response.optBoolean("success", false) || rows == null) {
            Toast.makeText(this, response.optString("error", "No transactions found"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared and refilled in place because historyAdapter holds this same list.
        history.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            history.add(new PaymentTransaction(row.optInt("amount"), row.optString("timeanddate"),
                    row.optString("method"), row.optString("status"), row.optString("mobilenumber"),
                    row.optString("type"), row.optString("txnid")));
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * SessionManager gets the first chance at the error. A true result means it has dealt with it,
     * and its listener may retry or show a message. Otherwise a network error gets a retry dialog
     * that runs the same load again, and any other error becomes a toast.
     */
    public final void onLoadError(VolleyError error, Runnable retry) {
        SessionManager sessionManager = SessionManager.getInstance(this);
        if (sessionManager.handleSessionError(error, this, new SessionManager.NetworkErrorListener() {
            @Override
            public void onRetry() {
                retry.run();
            }

            @Override
            public void onError(String message) {
                sessionManager.showError(WalletLandingView.this, message);
            }

            // Nothing happens on cancel. The screen keeps whatever it last showed.
            @Override
            public void onCancelled() {
            }
        })) {
            return;
        }
        if (sessionManager.isNetworkError(error)) {
            sessionManager.showRetryDialog(this, "Network issue while loading the wallet.", retry);
        } else {
            Toast.makeText(this, sessionManager.getErrorMessage(error, "Error loading the wallet"), Toast.LENGTH_SHORT).show();
        }
    }
}
