/*
 * Fills the response cache ahead of use by issuing requests through CachedApiHelper with empty
 * callbacks, so only the side effect of each request matters and its errors are dropped.
 * hasCachedData asks ApiCache directly whether an endpoint has a body stored within the default
 * age window.
 */
package app.account;

import android.content.Context;

import org.json.JSONObject;

/**
 * Utility class to pre-warm cache with commonly accessed data
 */
public class CacheWarmer {

    /**
     * Pre-fetch banners
     */
    public static void prefetchBanners(Context context) {
        // A new helper is built on each call, and both the response and the fromCache flag are
        // ignored.
        CachedApiHelper cachedApi = new CachedApiHelper(context);
        cachedApi.getWithCache("get_banners.php",
                ApiCache.BANNER_MAX_AGE_MS,
                new CachedApiHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                    }

                    @Override
                    public void onError(String error) {
                        // Silent failure
                    }
                });
    }

    /**
     * Pre-fetch my matches
     */
    public static void prefetchMyMatches(Context context) {
        CachedApiHelper cachedApi = new CachedApiHelper(context);
        cachedApi.getWithJwtCache("get_my_matches.php",
                45000L,
                new CachedApiHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                    }

                    @Override
                    public void onError(String error) {
                        // Silent failure
                        if (!error.equals("Authentication required")) {
                        }
                    }
                });
    }

    /**
     * Check if data for the endpoint is cached
     */
    public static boolean hasCachedData(Context context, String endpoint) {
        // Checks against DEFAULT_MAX_AGE_MS rather than the age the endpoint was prefetched with,
        // so the answer holds only for that ten-minute window.
        return ApiCache.getCachedData(context, endpoint, ApiCache.DEFAULT_MAX_AGE_MS) != null;
    }

    /**
     * Initialize cache system
     */
    public static void initCache(Context context) {
        // Pre-instantiate the helper
        new CachedApiHelper(context);
    }
}
