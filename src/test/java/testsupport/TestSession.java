/*
 * Signs a user in over HTTP and leaves the app holding that session. The one-argument signIn uses
 * the seeded credentials, and the full signIn posts email, password and this device's id, then
 * copies the tokens and user fields from the answer into shared preferences. Any failure, from a
 * refused login to a missing JSON key, surfaces as IllegalStateException.
 */
package testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.account.UniqueIdProvider;

/**
 * Signs a seeded user in against the backend replacement (POST auth_login.php) and stores the
 * session in "MyAppPrefs" under the keys LoginPage writes, so a test can start signed in.
 */
public final class TestSession {
    public static final String EMAIL = "rahim@example.com";
    public static final String PASSWORD = "rahim123";

    private TestSession() {
    }

    /** Signs in the seeded user rahim; returns the server's answer. */
    public static JSONObject signIn(Context context) {
        return signIn(context, EMAIL, PASSWORD);
    }

    public static JSONObject signIn(Context context, String email, String password) {
        try {
            // The same device id goes into the request and into preferences, so the stored session
            // matches what the server saw.
            String deviceId = UniqueIdProvider.getUniqueId(context);
            // The URL comes from backend.url, which only start() sets, so this always signs in
            // against the shared server, even after a test's own server was pointed at with use().
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + "/auth_login.php").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("email", email).put("password", password)
                        .put("device_id", deviceId).toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 throws before the body is read.
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("sign-in refused: " + c.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            JSONObject response = new JSONObject(body.toString(StandardCharsets.UTF_8));
            JSONObject user = response.getJSONObject("user");
            SharedPreferences prefs = context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
            // commit writes synchronously, so the session is stored before signIn returns.
            prefs.edit()
                    .putString("access_token", response.getString("access_token"))
                    .putString("refresh_token", response.getString("refresh_token"))
                    .putString("device_id", deviceId)
                    .putString("username", user.getString("username"))
                    .putString("email", user.getString("email"))
                    .commit();
            return response;
        } catch (Exception e) {
            // Checked IO and JSON exceptions are wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
