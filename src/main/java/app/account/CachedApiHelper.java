/*
 * Fetches JSON from a remote server through the shared Volley request queue, answering from the
 * local ApiCache when it holds an entry younger than the caller's maximum age. The three public
 * fetch methods follow one flow. Each looks up a cache key and parses and delivers a hit with
 * fromCache true. On a miss it builds a URL from a decrypted base address plus the endpoint and
 * sends a request, and the success listener stores the body under the same key before calling back
 * with fromCache false. GET entries are keyed by the bare endpoint and send If-None-Match when
 * ApiCache holds an ETag, while POST entries are keyed by endpoint plus parameters. Failures reach
 * ResponseCallback.onError as readable strings built from the HTTP status and body.
 */
package app.account;

import network.RequestQueues;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CachedApiHelper {
    public static final String TAG = "CachedAPIHelper";
    /**
     * Used for every ApiCache call, the preference read and the RequestQueues lookup, so it must
     * be non-null before any method runs.
     */
    public Context context;

    public CachedApiHelper(Context context) {
        this.context = context;
    }

    /**
     * A cache hit is delivered synchronously on the calling thread, while network results arrive
     * later from the Volley listeners.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject response, boolean fromCache);
        void onError(String error);
    }

    // Helper method to determine if endpoint requires API key header
    public final boolean isApiKeyEndpoint(String endpoint) {
        // Plain substring match, so any endpoint that contains one of these words gets the API-Key
        // header, whether or not it has a suffix such as .php or a query string; get_rules.php
        // matches, for example.
        return endpoint.contains("total_match_count") ||
                endpoint.contains("get_support") ||
                endpoint.contains("get_rules") ||
                endpoint.contains("topusers");
    }

    /**
     * Handles GET requests with caching and ETag support
     */
    public void getWithCache(String endPoint, long maxAgeMs, final ResponseCallback callback) {
        // Using endPoint directly as cache key for GET requests
        String cacheKey = endPoint;

        // Check if we have valid cached data
        String cachedData = ApiCache.getCachedData(context, cacheKey, maxAgeMs);
        // A cached string that fails to parse as JSON is only logged and falls through to the
        // network, so the caller sees a fresh result instead of an error.
        if (cachedData != null) {
            try {
                JSONObject cachedJson = new JSONObject(cachedData);
                Log.d(TAG, "Using cached data from cache key: " + cacheKey);
                callback.onSuccess(cachedJson, true);
                return;
            } catch (Exception e) {
                Log.e(TAG, "Error parsing cached data: " + e.getMessage());
            }
        }

        // No cache or expired, make network request
        sendGet(endPoint, callback);
    }

    /**
     * Handles POST requests with parameter-based caching
     */
    public void postWithCache(String endPoint, JSONObject params, long maxAgeMs, final ResponseCallback callback) {
        // Create cache key based on endpoint and parameters
        String cacheKey = buildCacheKey(endPoint, params);
        // params must be non-null, because toString is called on it here and again inside
        // buildCacheKey.
        Log.d(TAG, "POST Cache key: " + cacheKey + " for request: " + params.toString());

        // Check if we have valid cached data for this specific parameter combination
        String cachedData = ApiCache.getCachedData(context, cacheKey, maxAgeMs);
        // Lookups are per parameter set, so two POSTs to the same endpoint with different bodies
        // have separate cache entries and separate ages.
        if (cachedData != null) {
            try {
                JSONObject cachedJson = new JSONObject(cachedData);
                Log.d(TAG, "Using cached data from cache key: " + cacheKey);
                callback.onSuccess(cachedJson, true);
                Log.d(TAG, "Response from Server:" + cachedJson.toString());
                return;
            } catch (Exception e) {
                Log.e(TAG, "Error parsing cached POST data: " + e.getMessage());
            }
        }

        // No cache or expired, make network request
        sendPost(endPoint, params, cacheKey, callback);
    }

    /**
     * Handles authenticated GET requests (Bearer access token) with caching and ETag support
     */
    public void getWithJwtCache(String endPoint, long maxAgeMs, final ResponseCallback callback) {
        // The token is read from MyAppPrefs on every call, and without it the method fails at once
        // without touching the cache or the network.
        String accessToken = context.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).getString("access_token", null);
        if (accessToken == null) {
            callback.onError("No access token available");
            return;
        }

        // Check if we have valid cached data
        String cachedData = ApiCache.getCachedData(context, endPoint, maxAgeMs);
        // The key is the bare endpoint, the same key getWithCache and sendGet use, so
        // authenticated and unauthenticated GETs of one endpoint read and overwrite one shared
        // entry.
        if (cachedData != null) {
            try {
                JSONObject cachedJson = new JSONObject(cachedData);
                Log.d(TAG, "Using cached JWT data from cache key: " + endPoint);
                callback.onSuccess(cachedJson, true);
                return;
            } catch (Exception e) {
                Log.e(TAG, "Error parsing cached JWT data: " + e.getMessage());
            }
        }

        // The base address is decrypted on each call and joined with a slash, so a base B and
        // endpoint x.php give B/x.php.
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/" + endPoint;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> onFetchSuccess(endPoint, callback, response),
                error -> onFetchError(callback, error)
        ) {
            // Volley calls getHeaders when it sends the request, so the token is the one captured
            // above, but the ETag is read at send time.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("Content-Type", "application/json");

                // Add If-None-Match header if we have an ETag
                String etag = ApiCache.getETag(context, endPoint);
                if (etag != null) {
                    headers.put("If-None-Match", etag);
                }

                return headers;
            }
        };
        // Results come back through onFetchSuccess and onFetchError, never through the GET
        // handlers, so a 304 here is not answered from the cache.
        RequestQueues.getInstance(context).add(request);
    }

    /**
     * Builds a cache key that identifies the request based on endpoint AND parameters
     */
    public final String buildCacheKey(String endPoint, JSONObject params) {
        // Example: get_rules.php with {"game_type":"7"} gives get_rules.php_game_7, while list.php
        // with {"a":1} gives list.php_ followed by the absolute hash of the text {"a":1}. The hash
        // depends on the JSON text, so the same values inserted in another order can give another
        // key.
        try {
            String paramString = params.toString();

            // Rules requests are keyed by their game type
            if (endPoint.contains("get_rules") && params.has("game_type")) {
                // getString is reached only after has() confirms the field exists, so a missing
                // game_type falls to the hashed key instead of the catch.
                return endPoint + "_game_" + params.getString("game_type");
            }

            // General case: key by a hash of the parameters
            return endPoint + "_" + Math.abs(paramString.hashCode());
        } catch (Exception e) {
            // The timestamp makes each fallback key unique, so a request whose key fails here is
            // stored but never found by a later lookup.
            Log.e(TAG, "Error generating cache key: " + e.getMessage());
            // Fallback to a timestamp-based key
            return endPoint + "_" + System.currentTimeMillis();
        }
    }

    /**
     * Sends POST request with the actual parameters
     */
    public final void sendPost(String endPoint, JSONObject params, String cacheKey, final ResponseCallback callback) {
        // The URL is built the same way as in getWithJwtCache and sendGet.
        final String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/" + endPoint;
        try {
            Log.d(TAG, "RequestBody:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request without ETag headers for POST requests using params in body
        Log.d(TAG, "Making POST request to: " + url);

        // params becomes the JSON body. The listeners receive the cacheKey computed in
        // postWithCache, so the fresh response is stored under the key the next postWithCache
        // lookup checks.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params, // Use the actual parameters here
                response -> onPostSuccess(cacheKey, callback, response),
                error -> onPostError(callback, error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                // Add API-Key header only for specific endpoints
                if (isApiKeyEndpoint(endPoint)) {
                    headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                    Log.d(TAG, "Adding API-Key header for POST endpoint: " + endPoint);
                }

                return headers;
            }
        };
        RequestQueues.getInstance(context).add(request);
    }

    /**
     * Stores with a null ETag argument, because POST entries are reused only by age.
     */
    public final void onPostSuccess(String cacheKey, ResponseCallback callback, JSONObject response) {
        // Cache the fresh response
        String dataToCache = response.toString();
        ApiCache.store(context, cacheKey, dataToCache, null);
        Log.d(TAG, "Cached fresh data to cache key: " + cacheKey);
        callback.onSuccess(response, false);
    }

    /**
     * All POST failures, including 401, are mapped by getErrorMessage.
     */
    public final void onPostError(final ResponseCallback callback, VolleyError error) {
        String errorMessage = getErrorMessage(error);
        callback.onError(errorMessage);
    }

    /**
     * Overwrites the entry for the endpoint and resets its age, with a null ETag argument.
     */
    public final void onGetSuccess(String endPoint, final ResponseCallback callback, JSONObject response) {
        // Cache the response (a 304 is handled in onGetError)
        String dataToCache = response.toString();
        ApiCache.store(context, endPoint, dataToCache, null);
        callback.onSuccess(response, false);
    }

    public final void onGetError(String endPoint, final ResponseCallback callback, VolleyError error) {
        // Volley reports 304 Not Modified as an error. The stored body is then re-read with
        // Long.MAX_VALUE as the age limit, so an entry older than the caller's maxAgeMs still
        // counts, and it is delivered with fromCache true.
        if (error.networkResponse != null && error.networkResponse.statusCode == 304) {
            String cachedData = ApiCache.getCachedData(context, endPoint, Long.MAX_VALUE);
            if (cachedData != null) {
                try {
                    JSONObject cachedJson = new JSONObject(cachedData);
                    callback.onSuccess(cachedJson, true);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing cached data after 304: " + e.getMessage());
                }
            }
        }
        // Reached for any status other than 304, for a missing network response, or when no
        // parsable cached body exists after a 304.
        String errorMessage = getErrorMessage(error);
        callback.onError(errorMessage);
    }

    /**
     * Success path of getWithJwtCache, which stores under the endpoint key exactly as onGetSuccess
     * does.
     */
    public final void onFetchSuccess(String endPoint, final ResponseCallback callback, JSONObject response) {
        String dataToCache = response.toString();
        ApiCache.store(context, endPoint, dataToCache, null);
        callback.onSuccess(response, false);
    }

    /**
     * 401 is given its own message here before getErrorMessage runs, because getErrorMessage would
     * report it as an API key failure.
     */
    public final void onFetchError(final ResponseCallback callback, VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            callback.onError("Authentication required");
        } else {
            String errorMessage = getErrorMessage(error);
            callback.onError(errorMessage);
        }
    }

    /**
     * Builds an error message, logging the server response
     */
    private String getErrorMessage(VolleyError error) {
        // Example: a 404 with body nf gives "HTTP 404 Error: nf", and a 500 gives "Server Error: "
        // plus the body. Failures with no HTTP response, such as timeouts or lost connections, use
        // the Volley message instead.
        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            // Decodes the response bytes with the platform default charset.
            String responseBody = new String(error.networkResponse.data);
            Log.e(TAG, "HTTP " + statusCode + " Response: " + responseBody);

            if (statusCode == 401) {
                return "API Key Authentication Failed";
            } else if (statusCode == 500) {
                return "Server Error: " + responseBody;
            } else {
                return "HTTP " + statusCode + " Error: " + responseBody;
            }
        } else {
            return "Network error occurred: " + error.getMessage();
        }
    }

    /**
     * Network request method for GET
     */
    public final void sendGet(String endPoint, ResponseCallback callback) {
        // Called only on a cache miss or after a cached body failed to parse, and its results go
        // to onGetSuccess and onGetError.
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/" + endPoint;

        Log.d(TAG, "Making network request to: " + url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> onGetSuccess(endPoint, callback, response),
                error -> onGetError(endPoint, callback, error)
        ) {
            // Unlike sendPost, Content-Type is added only together with the API key, so other GETs
            // carry at most the If-None-Match header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // Add If-None-Match header if we have an ETag
                String etag = ApiCache.getETag(context, endPoint);
                if (etag != null) {
                    headers.put("If-None-Match", etag);
                }

                // Add API-Key header for specific endpoints
                if (isApiKeyEndpoint(endPoint)) {
                    headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                    headers.put("Content-Type", "application/json");
                    Log.d(TAG, "Adding API-Key header for endpoint: " + endPoint);
                }

                return headers;
            }
        };
        RequestQueues.getInstance(context).add(request);
    }

    /**
     * Clear cache for specific endpoint
     */
    public void clearCache(String endPoint) {
        // Removes only the key equal to endPoint, which is the GET and JWT entry; POST entries
        // keyed with parameters are left in place.
        ApiCache.removeEntry(context, endPoint);
    }

    /**
     * Clear all cache
     */
    public void clearAllCache() {
        // Also removes the entries for POST and rules requests, because all of them live in the
        // same ApiCache.
        ApiCache.clearAll(context);
    }

    // Clears the cached rules for a game type
    public void clearRulesCache(String gameType) {
        // buildCacheKey produces a key matching these only when callers pass exactly get_rules.php
        // as the endpoint.
        String endpoint = "get_rules.php";
        // Same format buildCacheKey returns for a rules request with a game_type parameter;
        // gameType 7 gives get_rules.php_game_7.
        String newCacheKey = endpoint + "_game_" + gameType;

        // Clear the specific cache entry for this game type
        ApiCache.removeEntry(context, newCacheKey);

        // Also clear the old format cache entries
        try {
            JSONObject params = new JSONObject();
            params.put("game_type", gameType);
            // Removes spaces, quotes and braces from the JSON text, so {"game_type":"7"} becomes
            // game_type:7 and the key removed is get_rules.php_game_type:7.
            String paramString = params.toString().replace(" ", "").replace("\"", "").replace("{", "").replace("}", "");
            String oldCacheKey = endpoint + "_" + paramString;
            ApiCache.removeEntry(context, oldCacheKey);
        } catch (Exception e) {
            // A failure here is only logged, because the key in the current format has already
            // been removed above.
            Log.e(TAG, "Error clearing old cache format: " + e.getMessage());
        }

        Log.d(TAG, "Cleared rules cache for game type: " + gameType);
    }
}
