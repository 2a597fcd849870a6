/*
 * Fetches payment instructions with a GET to a URL built from a decrypted base address, sends a
 * decrypted key in an API-Key header, and reports the outcome through PaymentInstructionCallback.
 * A reply counts as success only when its success field is true and it carries an array under
 * instructions or, failing that, under data. Every other outcome, HTTP errors included, reaches
 * onError as a string.
 */
package app.account;

import com.android.volley.NetworkResponse;

import network.RequestQueues;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentInstructionLoader {

    /**
     * Each request ends in onSuccess or onError; if onSuccess itself throws, the catch below also
     * reports that through onError.
     */
    public interface PaymentInstructionCallback {
        void onSuccess(JSONArray instructions);
        void onError(String error);
    }

    /**
     * Both values are decrypted once, when the class is first initialized, and every request
     * reuses them.
     */
    public static final String PAYMENT_INSTRUCTION_URL = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/paymentinstruction.php";
    public static final String API_KEY = StringEncryptionUtil.decrypt(NativeUtils.getApiKey());

    public static String getApiKey() {
        return API_KEY;
    }

    public static void loadPaymentInstructions(Context context,
                                               PaymentInstructionCallback callback) {

        // The null body means no JSON payload is sent.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                PAYMENT_INSTRUCTION_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply with no success field is treated as a failure.
                            if (response.optBoolean("success", false)) {
                                JSONArray instructions =
                                        response.optJSONArray("instructions");

                                // Example: a reply of success true with a data array and no
                                // instructions key still succeeds with the data array.
                                if (instructions == null) {
                                    instructions = response.optJSONArray("data");
                                }

                                if (instructions != null) {
                                    callback.onSuccess(instructions);
                                } else {
                                    callback.onError("Missing payment instruction data");
                                }
                            } else {
                                // The server's message is passed on when present; otherwise the
                                // fixed text is used.
                                String msg =
                                        response.optString("message",
                                                "Unable to load payment instructions");
                                callback.onError(msg);
                            }
                        } catch (Exception e) {
                            callback.onError("Error parsing response: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("NETWORK_ERROR", "Network Error: " + error.toString());
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            // HTTP error bodies are decoded with the platform default charset and
                            // handed to onError raw, so callers may receive JSON or HTML text
                            // rather than a short message.
                            String body = new String(response.data);
                            Log.e("NETWORK_ERROR", "Error Response: " + body);
                            callback.onError(body);
                        } else {
                            // With no response at all, as on a timeout or lost connection, onError
                            // receives the error's own toString text.
                            callback.onError(error.toString());
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API-Key", getApiKey());
                return headers;
            }
        };

        // The request goes onto the process's shared queue; it is not sent until the queue runs it.
        RequestQueues.getInstance(context).add(request);
    }
}
