/*
 * Streams an OkHttp response body into a file and mirrors progress, success or failure in the
 * progress dialog views held by DownloadNewActivity. onResponse runs on OkHttp's background
 * thread, so each view change is posted through runOnUiThread, and those views exist only once
 * showDownloadDialog has run. On success the dialog shows 100% for one second, then closes and
 * passes the file to installApk. On failure it shows an error for two seconds and then closes.
 */
package com.velbeto.esportsclub.Activity;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.match.DownloadRunnable;

public class DownloadCallback implements Callback {

    public final DownloadNewActivity activity;
    public final String destinationPath;

    public DownloadCallback(final DownloadNewActivity activity, final String destinationPath) {
        this.activity = activity;
        this.destinationPath=destinationPath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network errors, and read or write errors passed on from onResponse, show the failure
        // text and close the dialog two seconds later.
        activity.runOnUiThread(this::showFailureStatus);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // Both streams close when the block ends, including when a read or write throws.
            try (InputStream inputStream = response.body().byteStream();
                 FileOutputStream outputStream = new FileOutputStream(destinationPath)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // contentLength is -1 when the server sends no length, so progress stays at 0 and
                // the size text shows "?".
                long totalBytes = response.body().contentLength();
                long downloadedBytes = 0;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    downloadedBytes += bytesRead;
                    outputStream.write(buffer, 0, bytesRead);
                    // Example: 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25;
                    // multiplying in long before dividing keeps small fractions from truncating to
                    // 0.
                    int progress = totalBytes > 0 ? (int) ((downloadedBytes * 100) / totalBytes) : 0;

                    // Posts one UI update per chunk of up to 4096 bytes; the runnable receives
                    // this callback together with the chunk's figures.
                    activity.runOnUiThread(new DownloadRunnable(this,progress,downloadedBytes,totalBytes));
                }

                outputStream.flush();
            } catch (IOException e) {
                // Sends an I/O error during the copy down the failure path, and the return skips
                // the completion message.
                onFailure(call, e);
                return;
            }
            activity.runOnUiThread(()-> showCompletionStatus(destinationPath));
        } else {
            // For a non-2xx status nothing is written and the body is released.
            response.close();
            activity.runOnUiThread(this::showFailureStatusAndHide);
        }
    }

    // Forwards a progress update to the given callback.
    public static void dispatchProgress(DownloadCallback callback, int progress, long downloadedBytes, long totalBytes) {
        callback.updateProgress(progress, downloadedBytes, totalBytes);
    }

    public final void showFailureStatus() {
        this.activity.statusText.setText("Download failed!");
        new Handler().postDelayed(this::hideDialog, 2000);
    }

    public final void updateProgress(int progress, long downloadedBytes, long totalBytes) {
        this.activity.progressBar.setProgress(progress);
        this.activity.percentText.setText(progress + "%");

        // Example: 5,242,880 bytes / 1,048,576 = "5.0".
        String downloadedSizeMB = String.format("%.1f", downloadedBytes / (1024.0 * 1024.0));
        String totalSizeMB = totalBytes < 0 ? "?" : String.format("%.1f", totalBytes / (1024.0 * 1024.0));
        this.activity.sizeText.setText(downloadedSizeMB + " MB / " + totalSizeMB + " MB");

        // At 100 the status text is left for showCompletionStatus to set.
        if (progress < 100) {
            this.activity.statusText.setText("Downloading...");
        }
    }

    public final void hideDialog() {
        this.activity.progressDialog.dismiss();
    }

    public final void completeDownload(String destinationPath) {
        this.activity.progressDialog.dismiss();
        this.activity.installApk(destinationPath);
    }

    public final void hideDialogAfterFailure() {
        this.activity.progressDialog.dismiss();
    }

    public final void showFailureStatusAndHide() {
        this.activity.statusText.setText("Download failed!");
        new Handler().postDelayed(this::hideDialogAfterFailure, 2000);
    }

    public final void showCompletionStatus(String destinationPath) {
        this.activity.statusText.setText("Download completed!");
        this.activity.progressBar.setProgress(100);
        this.activity.percentText.setText("100%");
        // This runs on the main thread through runOnUiThread, so the no-argument Handler binds to
        // the main looper and the delayed install also runs there.
        new Handler().postDelayed(()-> completeDownload(destinationPath), 1000);
    }


}
