package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives a random UUID that persists per app install and is shared across the process.
 */
public class UniqueIdProvider {
    public static final String UNIQUE_ID_PREF_NAME = "PREF_UNIQUE_ID";
    public static String cachedUniqueId = null; // Cache for faster access

    // Retrieve a unique ID or create one if it doesn't exist
    public static synchronized String getUniqueId(Context context) {
        // The synchronized method makes sure only one ID is generated per process, even when the
        // first calls come from several threads at once.
        if (cachedUniqueId == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(UNIQUE_ID_PREF_NAME, Context.MODE_PRIVATE);
            cachedUniqueId = sharedPreferences.getString(UNIQUE_ID_PREF_NAME, null);
            if (cachedUniqueId == null) {
                cachedUniqueId = UUID.randomUUID().toString();
                // Save the unique ID to SharedPreferences
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(UNIQUE_ID_PREF_NAME, cachedUniqueId);
                // apply() writes in the background. If the process dies before the write, the next
                // launch creates a different ID.
                editor.apply(); // Asynchronous save
            }
        }
        return cachedUniqueId;
    }
}
