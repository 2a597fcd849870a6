package app.match;

import com.velbeto.esportsclub.Activity.DownloadCallback;

/**
 * Carries progress values into a Runnable so they can be posted to another thread, such as the UI
 * thread, and then forwarded unchanged.
 */
public final class DownloadRunnable implements Runnable {
    public final DownloadCallback owner;
    public final int id;
    public final long startTime;
    public final long endTime;

    public DownloadRunnable(DownloadCallback owner, int id, long startTime, long endTime) {
        this.owner = owner;
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        // Passes the fields captured at construction, not live values.
        DownloadCallback.dispatchProgress(owner, id, startTime, endTime);
    }
}
