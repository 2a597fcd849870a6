/*
 * Keeps a login session alive by refreshing its tokens every 25 minutes on the main thread. The
 * single instance holds the MyAppPrefs file: refresh_token and device_id feed each request, and
 * saveTokens writes the new access and refresh tokens back. A run with either value missing stops
 * the timer, and a 401 or 403 reply clears the session and stops it; any other failure leaves it
 * running. refreshScheduled is the shared flag that startRefreshIfNeeded, stopRefreshTimer and the
 * runnable all consult.
 */
package app.account;

import network.RequestQueues;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenRefreshManager {
    public static final String TAG = "TokenRefreshService";
    /**
     * 25 * 60 * 1000 = 1,500,000 ms between runs; the first run comes one full interval after the
     * timer starts, not at once.
     */
    public static final long REFRESH_INTERVAL_MS = 25 * 60 * 1000L;

    public static TokenRefreshManager instance;
    public Context context;
    public SharedPreferences prefs;
    public Handler handler;
    public Runnable refreshRunnable;
    /**
     * True from startRefreshTimer until stopRefreshTimer, and checked by the runnable before it
     * reposts.
     */
    public boolean refreshScheduled = false;

    public TokenRefreshManager(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold the
        // caller's context.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        handler = new Handler(Looper.getMainLooper());
        // Each run reschedules itself unless it stopped the timer, so one postDelayed chain keeps
        // going until stopRefreshTimer ends it.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshToken();
                // refreshToken can stop the timer at once when tokens are missing, so this check
                // sees that and skips reposting. An auth failure arrives later, after the repost,
                // and stopRefreshTimer then removes that pending run.
                if (refreshScheduled) startRefreshTimer();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls build one instance; later calls ignore their
     * context argument.
     */
    public static synchronized TokenRefreshManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenRefreshManager(context);
        }
        return instance;
    }

    public final void startRefreshTimer() {
        // Posting does not check the flag, so a direct call while a run is already scheduled adds
        // a second pending run; startRefreshIfNeeded avoids that.
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        refreshScheduled = true;
    }

    public void startRefreshIfNeeded() {
        if (!refreshScheduled) {
            startRefreshTimer();
        }
    }

    public void stopRefreshTimer() {
        if (refreshScheduled) {
            // removeCallbacks drops every pending post of this runnable, but a request already
            // sent still completes and its listeners still run.
            handler.removeCallbacks(refreshRunnable);
            refreshScheduled = false;
        }
    }

    public void recordLogin() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_login_time", System.currentTimeMillis());
        editor.putBoolean("session_expired", false);
        editor.apply();
    }

    public boolean isSessionExpired() {
        return prefs.getBoolean("session_expired", false);
    }

    /**
     * last_login_time is left in place; only the credentials and username are removed, and the
     * session is flagged expired.
     */
    public final void clearSession() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("access_token");
        editor.remove("refresh_token");
        editor.remove("device_id");
        editor.remove("username");
        editor.putBoolean("session_expired", true);
        editor.apply();
    }

    public final void handleRefreshError(VolleyError error) {
        if (isAuthError(error)) {
            clearSession();
            stopRefreshTimer();
            return;
        }

        // Keep refresh loop alive on transient backend/network errors.
        logMessage("Transient refresh failure, keeping session active");
    }

    public final void refreshToken() {
        String refreshToken = prefs.getString("refresh_token", null);
        String deviceId = prefs.getString("device_id", null);
        // Without both values no request can be built, so the loop ends here until something
        // restarts the timer.
        if (refreshToken == null || deviceId == null) {
            stopRefreshTimer();
            return;
        }
        requestTokenRefresh(refreshToken, deviceId);
    }

    public final void requestTokenRefresh(String refreshToken, String deviceId) {
        requestTokenRefresh(refreshToken, deviceId, this::saveTokens, this::onRefreshError);
    }

    /** The signed refresh request, with its answer going to the given listeners. */
    public final void requestTokenRefresh(String refreshToken, String deviceId,
                                          Response.Listener<JSONObject> onTokens,
                                          Response.ErrorListener onFailure) {
        String baseUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL());
        String apiKey = StringEncryptionUtil.decrypt(NativeUtils.getApiKey());

        String url = baseUrl + "/auth_refresh.php";
        try {
            JSONObject body = new JSONObject();
            body.put("refresh_token", refreshToken);
            body.put("device_id", deviceId);

            // The same ts goes into the signature and the X-Timestamp header, and the signed path
            // is the relative one, not the full URL.
            long ts = RequestSigner.nowMillis();
            String timestamp = String.valueOf(ts);
            String relativePath = "/auth_refresh.php";
            // The body string must match what is sent.
            String signature = RequestSigner.sign(relativePath, ts, body.toString(), apiKey);

            // Success goes to onTokens, failure to onFailure.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                    onTokens, onFailure) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("X-Timestamp", timestamp);
                    headers.put("X-Signature", signature);
                    return headers;
                }
            };

            RequestQueues.getInstance(context).add(jsonObjectRequest);
        } catch (Exception e) {
            // A build failure is only logged: neither listener runs, and the timer keeps going.
            Log.e(TAG, "Error creating refresh request: " + e.getMessage());
            logMessage("Failed to create refresh request");
        }
    }

    public final void saveTokens(JSONObject response) {
        try {
            // getString throws when a key is absent, so a reply missing either token stores
            // nothing and leaves session_expired unchanged.
            String accessToken = response.getString("access_token");
            String refreshToken = response.getString("refresh_token");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("access_token", accessToken);
            editor.putString("refresh_token", refreshToken);
            editor.putBoolean("session_expired", false);
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "Error parsing refresh response: " + e.getMessage());
            logMessage("Invalid refresh response payload");
        }
    }

    public final void onRefreshError(VolleyError error) {
        Log.e(TAG, "Token refresh failed: " + error.toString());
        handleRefreshError(error);
    }

    public final boolean isAuthError(VolleyError error) {
        // Without a network response, as on a timeout or lost connection, the failure counts as
        // transient.
        if (error != null && error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            return statusCode == 401 || statusCode == 403;
        }
        return false;
    }

    public final void logMessage(String message) {
        // Status messages are not logged
    }
}
