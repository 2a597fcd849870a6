/*
 * Keeps the signed-in session in SharedPreferences: access_token, refresh_token and device_id are
 * read here. The signed-in state is simply whether access_token is present. For 401 and 403
 * answers, handleAuthError asks the user, refreshSession gets new tokens through
 * TokenRefreshManager and saves them before onRetry, and endSession clears everything before
 * onError. Other failures go to the retry dialogs or toasts. Several handle… and show… methods are
 * aliases that forward to one implementation.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velbeto.esportsclub.Activity.LoginPage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The session of the signed-in user: its tokens in "MyAppPrefs", the auth header, and the handling
 * of failed requests. One instance per process.
 */
public class SessionManager {

    /** Told the outcome after a failed request was handed to the session manager. */
    public interface NetworkErrorListener {
        /**
         * Called only after the new tokens are saved, so a retried request picks up the new
         * Authorization header.
         */
        void onRetry();

        /**
         * Called after the session is cleared and the refresh timer is stopped.
         */
        void onError(String message);

        void onCancelled();
    }

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still yield one
     * instance.
     */
    private static SessionManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
    }

    /** One per process. */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Only the token's presence is checked, not whether it has expired.
        return prefs.getString("access_token", null) != null;
    }

    public void addAuthHeaders(Map<String, String> headers) {
        String token = prefs.getString("access_token", null);
        // Without a token no header is added, and any Authorization entry the caller already put
        // in stays.
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
    }

    /**
     * Takes 401 and 403 answers (returns false for any other error): asks the user whether to
     * refresh the session, then refreshes the tokens and calls onRetry; a failed refresh clears the
     * session and calls onError; declining calls onCancelled.
     */
    public boolean handleAuthError(VolleyError error, Activity activity, NetworkErrorListener listener) {
        // A null error or a missing networkResponse (for example a timeout) returns false so the
        // caller handles it itself. A 500 also returns false; a 401 shows the dialog.
        if (error == null || error.networkResponse == null
                || (error.networkResponse.statusCode != 401 && error.networkResponse.statusCode != 403)) {
            return false;
        }
        // Not cancelable, so only the two buttons close the dialog and exactly one listener path
        // follows.
        new AlertDialog.Builder(activity)
                .setTitle("Session expired")
                .setMessage("Your session has expired. Refresh it to continue?")
                .setCancelable(false)
                .setPositiveButton("Refresh", (d, w) -> refreshSession(listener))
                .setNegativeButton("Cancel", (d, w) -> listener.onCancelled())
                .show();
        // True means the error is being handled asynchronously through the listener.
        return true;
    }

    public boolean handleSessionError(VolleyError error, Activity activity, NetworkErrorListener listener) {
        return handleAuthError(error, activity, listener);
    }

    public boolean handleNetworkError(VolleyError error, Activity activity, NetworkErrorListener listener) {
        return handleAuthError(error, activity, listener);
    }

    public boolean handleErrorWithCallback(VolleyError error, Activity activity, NetworkErrorListener listener) {
        return handleAuthError(error, activity, listener);
    }

    /** Sends the same signed auth_refresh.php request as TokenRefreshManager. */
    private void refreshSession(NetworkErrorListener listener) {
        TokenRefreshManager tokens = TokenRefreshManager.getInstance(context);
        String refreshToken = prefs.getString("refresh_token", null);
        String deviceId = prefs.getString("device_id", null);
        // Without both values no request is sent and the session ends at once.
        if (refreshToken == null || deviceId == null) {
            endSession(listener, "Session expired. Please sign in again.");
            return;
        }
        // Tokens are saved before onRetry. A failed refresh prefers the server's error text.
        tokens.requestTokenRefresh(refreshToken, deviceId, response -> {
            tokens.saveTokens(response);
            listener.onRetry();
        }, error -> endSession(listener, getErrorMessage(error, "Session expired. Please sign in again.")));
    }

    private void endSession(NetworkErrorListener listener, String message) {
        TokenRefreshManager tokens = TokenRefreshManager.getInstance(context);
        tokens.clearSession();
        tokens.stopRefreshTimer();
        listener.onError(message);
    }

    /** No answer came from the server. */
    public boolean isNetworkError(VolleyError error) {
        return error instanceof NetworkError || error instanceof TimeoutError;
    }

    public boolean isRetryableError(VolleyError error) {
        // Example: 503 is retryable, 404 is not, and a timeout is retryable.
        return isNetworkError(error)
                || (error != null && error.networkResponse != null && error.networkResponse.statusCode >= 500);
    }

    /** A dialog with the message, Retry running the retry and Cancel closing it. */
    public void showRetryDialog(Activity activity, String message, Runnable retry) {
        showRetryDialogWithFallback(activity, message, retry, null);
    }

    public void showNetworkErrorDialog(Activity activity, String message, Runnable retry) {
        showRetryDialog(activity, message, retry);
    }

    public void showNetworkRetry(Activity activity, String message, Runnable retry) {
        showRetryDialog(activity, message, retry);
    }

    public void showNetworkRetryDialog(Activity activity, String message, Runnable retry) {
        showRetryDialog(activity, message, retry);
    }

    public void showRetryPrompt(Activity activity, String message, Runnable retry) {
        showRetryDialog(activity, message, retry);
    }

    public void showTransientMessage(Activity activity, String message, Runnable retry) {
        showRetryDialog(activity, message, retry);
    }

    /** As showRetryDialog; Cancel runs the fallback. */
    public void showRetryDialogWithFallback(Activity activity, String message, Runnable retry, Runnable fallback) {
        new AlertDialog.Builder(activity)
                .setTitle("Network error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", (d, w) -> retry.run())
                .setNegativeButton("Cancel", (d, w) -> {
                    // A null fallback lets Cancel simply close the dialog.
                    if (fallback != null) {
                        fallback.run();
                    }
                })
                .show();
    }

    public void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** The message, then the sign-in screen in a new task: the session has ended. */
    public void showSessionError(Activity activity, String message) {
        showError(activity, message);
        Intent intent = new Intent(activity, LoginPage.class);
        // Clearing the task leaves no screen behind the sign-in page to go Back to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The server's error or message field, else the fallback. */
    public String getErrorMessage(VolleyError error, String fallback) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                // The "error" key wins even when it is empty. {"error":"Expired"} gives "Expired"
                // and {"message":"Bad"} gives "Bad", but {"error":"","message":"Bad"} gives "" and
                // falls through to the fallback.
                String message = body.optString("error", body.optString("message", ""));
                if (!message.isEmpty()) {
                    return message;
                }
            } catch (Exception ignored) {
                // not JSON: the fallback is used
            }
        }
        return fallback;
    }
}
