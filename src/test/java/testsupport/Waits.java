package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import network.RequestQueues;

/** Waiting in tests for answers that Volley delivers on the main looper. */
public final class Waits {
    private Waits() {
    }

    /** Idles the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The sleep lets Volley's network threads work between idles.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Volley posts answers to the main looper, which Robolectric runs only when it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the steps, then idles until every request they queued on the app's shared queue has
     * finished: answered, failed or cancelled. Returns how many they queued.
     */
    public static int settle(Context context, Runnable steps) throws InterruptedException {
        Set<Request<?>> open = ConcurrentHashMap.newKeySet();
        AtomicInteger queued = new AtomicInteger();
        // Called from Volley's threads, hence the concurrent set and the atomic counter.
        RequestQueue.RequestEventListener track = (request, event) -> {
            // Counting only on a first add counts each request once.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && open.add(request)) queued.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        };
        RequestQueues.getInstance(context).addRequestEventListener(track);
        try {
            steps.run();
            // With nothing queued, this returns after one idle.
            waitFor(open::isEmpty);
            return queued.get();
        } finally {
            // Removed even after a timeout, so the listener never outlives this call.
            RequestQueues.getInstance(context).removeRequestEventListener(track);
        }
    }
}
