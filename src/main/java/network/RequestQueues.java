package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands out the one Volley request queue shared by the process.
 */
public final class RequestQueues {

    private static RequestQueue instance;

    private RequestQueues() {
    }

    /** The one queue shared by the whole process, made on first use. */
    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the queue never holds an Activity. Only the first
            // caller's context is used.
            instance = Volley.newRequestQueue(context.getApplicationContext());
        }
        return instance;
    }
}
