/*
 * Keeps API response bodies in the APICache preferences file, each under its endpoint name with a
 * save time under endpoint plus _time. ETags go in a separate ETags file under the same endpoint
 * name. store writes both, and getCachedData returns a body only while it is younger than the
 * caller's age limit. getETag reads the tag without regard to age, and removeEntry or clearAll
 * drop entries from both files.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ApiCache {
    public static final String TAG = "CacheHelper";
    public static final String CACHE_PREFS = "APICache";
    public static final String ETAG_PREFS = "ETags";
    // Default cache expiration: 10 minutes
    public static final long DEFAULT_MAX_AGE_MS = 10 * 60 * 1000; // 10 minutes
    public static final long MATCH_CACHE_MAX_AGE_MS = 10 * 60 * 1000; // 10 minutes
    public static final long SHORT_MAX_AGE_MS = 2 * 60 * 1000; // 2 minutes
    public static final long LONG_MAX_AGE_MS = 15 * 60 * 1000; // 15 minutes
    public static final long MIN_MAX_AGE_MS = 60 * 1000; // 1 minute
    public static final long BANNER_MAX_AGE_MS = 10 * 60 * 1000; // 10 minutes

    /**
     * Body and save time go in one editor and are applied together, so a body is not stored with
     * another call's timestamp. A null etag writes nothing, which leaves any tag stored earlier
     * for this endpoint in place.
     */
    public static void store(Context context, String endpoint, String data, String etag) {
        SharedPreferences cachePrefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences etagPrefs = context.getSharedPreferences(ETAG_PREFS, Context.MODE_PRIVATE);

        cachePrefs.edit()
                .putString(endpoint, data)
                .putLong(endpoint + "_time", System.currentTimeMillis())
                .apply();

        if (etag != null) {
            etagPrefs.edit().putString(endpoint, etag).apply();
        }
        Log.d(TAG, "Cached data for: " + endpoint);
    }

    public static void clearAll(Context context) {
        SharedPreferences cachePrefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences etagPrefs = context.getSharedPreferences(ETAG_PREFS, Context.MODE_PRIVATE);

        cachePrefs.edit().clear().apply();
        etagPrefs.edit().clear().apply();
    }

    public static void removeEntry(Context context,String endpoint) {
        SharedPreferences cachePrefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences etagPrefs = context.getSharedPreferences(ETAG_PREFS, Context.MODE_PRIVATE);

        cachePrefs.edit()
                .remove(endpoint)
                .remove(endpoint + "_time")
                .apply();

        etagPrefs.edit().remove(endpoint).apply();
        Log.d(TAG, "Cleared cache for: " + endpoint);
    }

    public static String getCachedData(Context context, String endpoint, long maxAgeMs) {
        SharedPreferences cachePrefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the age below equals the whole current epoch time and
        // the entry counts as expired for any realistic limit.
        long timestamp = cachePrefs.getLong(endpoint + "_time", 0);

        // The comparison is strict: with a body stored at T and a limit of 600000, a read at
        // T+599999 returns the body and a read at T+600000 returns null.
        if (System.currentTimeMillis() - timestamp < maxAgeMs) {
            String cachedData = cachePrefs.getString(endpoint, null);
            if (cachedData != null) {
                Log.d(TAG, "Using cached data for: " + endpoint);
                return cachedData;
            }
        }
        return null;
    }

    /**
     * Reads the tag without checking the body's age, so it can return a tag for data that
     * getCachedData already treats as expired.
     */
    public static String getETag(Context context, String endpoint) {
        SharedPreferences etagPrefs = context.getSharedPreferences(ETAG_PREFS, Context.MODE_PRIVATE);
        return etagPrefs.getString(endpoint, null);
    }
}
