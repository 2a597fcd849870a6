package network;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The app's JSON request: a JsonObjectRequest with the same five-argument constructor, which
 * callers subclass to add their headers.
 */
public class ApiJsonRequest extends JsonObjectRequest {

    public ApiJsonRequest(int method, String url, @Nullable JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener,
                          @Nullable Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
