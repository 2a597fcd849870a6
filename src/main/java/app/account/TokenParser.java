package app.account;

import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads claims from the stored access token, a JWT whose middle part is Base64url JSON.
 */
public final class TokenParser {

    private TokenParser() {
    }

    /** The user_id claim of the access token in prefs, 0 when there is none. */
    public static int readUserId(SharedPreferences prefs) {
        String token = prefs.getString("access_token", null);
        // A token with no second dot-separated part has no payload to read.
        if (token == null || token.split("\\.").length < 2) {
            return 0;
        }
        try {
            // The claims are only decoded here; the signature is not checked.
            byte[] payload = Base64.decode(token.split("\\.")[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optInt("user_id", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
