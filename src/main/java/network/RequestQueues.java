package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands out Volley request queues: one shared queue for the process, or a fresh one per call.
 */
public final class RequestQueues {

    private static RequestQueue instance;

    private RequestQueues() {
    }

    /** The one queue shared by the whole process, made on first use. */
    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = Volley.newRequestQueue(context.getApplicationContext());
        }
        return instance;
    }

    /** A new, started queue on each call. */
    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
