package app.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The HMAC signature of the signed endpoints (auth_refresh.php, password_reset_secure.php), sent
 * with the timestamp in the X-Timestamp and X-Signature headers.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    /**
     * Milliseconds since the epoch. The timestamp sent in X-Timestamp must be the same value that
     * was signed.
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Signed text is path + timestamp + JSON body, in that order with no separators; the server
     * must build the same string.
     */
    public static String sign(String path, long timestamp, String body, String key) {
        // With no separators, path "a", timestamp 12 and body "{}" sign the text "a12{}". The
        // timestamp is in decimal.
        return hmacSha256(path + timestamp + body, key);
    }

    /**
     * Returns the Base64 HMAC-SHA256 of data using the UTF-8 bytes of secret; on any failure it
     * returns an empty string.
     */
    private static String hmacSha256(String data, String secret) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            sha256_HMAC.init(secretKeySpec);
            byte[] hash = sha256_HMAC.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
