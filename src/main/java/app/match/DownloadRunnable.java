/*
 * Packages one progress update, a progress value with downloaded and total byte counts, so it can
 * run later, for example on another thread, and passes them with the owner to
 * DownloadCallback.dispatchProgress.
 */
package app.match;

import com.velbeto.esportsclub.Activity.DownloadCallback;

public final class DownloadRunnable implements Runnable {
    public final DownloadCallback owner;
    public final int progress;
    public final long downloadedBytes;
    public final long totalBytes;

    public DownloadRunnable(DownloadCallback owner, int progress, long downloadedBytes, long totalBytes) {
        this.owner = owner;
        this.progress = progress;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        DownloadCallback.dispatchProgress(owner, progress, downloadedBytes, totalBytes);
    }
}
