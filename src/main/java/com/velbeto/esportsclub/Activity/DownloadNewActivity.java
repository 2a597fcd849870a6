/*
 * Shows release details taken from the launching Intent. When the install button is tapped, it
 * downloads the APK into app-specific external storage and opens the system package installer on
 * it. showDownloadDialog must run before downloadApk, because DownloadCallback writes to the
 * dialog's progressBar, percentText, sizeText and statusText fields and dismisses progressDialog.
 * After the file is written, the callback calls installApk.
 */
package com.velbeto.esportsclub.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.res.AppResources;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadNewActivity extends AppCompatActivity {
    public Button installButton;
    public String downloadLink;

    public String changelog;
    public String apkLink;

    public String version;
    public String date;

    public ProgressBar progressBar;
    /**
     * Assigned by showDownloadDialog and read by DownloadCallback, so this and the text views
     * listed below it stay null until the first tap.
     */
    public androidx.appcompat.app.AlertDialog progressDialog;
    public TextView percentText, sizeText, statusText, titleText, versionText, dateText , changelogText;



    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.activityDownloadNew);

        installButton = findViewById(AppResources.IdIds.installButton);

        // Any missing extra is null, and the string concatenations below then display the word
        // "null".
        downloadLink = getIntent().getStringExtra("link");
        changelog= getIntent().getStringExtra("changelogs");
        version= getIntent().getStringExtra("version");
        date= getIntent().getStringExtra("date");

        dateText = findViewById(AppResources.IdIds.dateText);
        versionText= findViewById(AppResources.IdIds.versionText);
        changelogText=findViewById(AppResources.IdIds.changelogText);

        titleText=findViewById(AppResources.IdIds.titleText);


        apkLink = downloadLink;

        dateText.setText("Updated on: "+date);
        versionText.setText("New Version: V"+version);
        changelogText.setText(changelog);

        // Every download writes to this same file name and overwrites the previous APK.
        String destinationPath = getExternalFilesDir(null) + "/downloaded_app.apk";

        installButton.setOnClickListener(view -> {
            showDownloadDialog();
            // The dialog is shown first so its views exist before the first progress update
            // arrives.
            downloadApk(downloadLink,destinationPath);
        });
    }

    // Function to download the APK using OkHttp
   public final void downloadApk(String apkUrl,String destinationPath) {
        // Creates a new client for each download.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(apkUrl)
                .build();

        // enqueue runs the request off the main thread and reports back only through
        // DownloadCallback.
        client.newCall(request).enqueue(new DownloadCallback(this, destinationPath));
    }

    // Function to install the APK
    public final void installApk(String destinationPath) {
        File apkFile = new File(destinationPath);
        // The authority must match a FileProvider declared for this package whose paths cover the
        // external files directory; otherwise getUriForFile throws IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", apkFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI, since it points at a file private to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(intent);
    }

    // Show download progress dialog with styled UI
    public final void showDownloadDialog() {
        View view = getLayoutInflater().inflate(AppResources.LayoutIds.dialogDownloadProgress, null);

        // Find views
        progressBar = view.findViewById(AppResources.IdIds.progressBar);
        percentText = view.findViewById(AppResources.IdIds.percentText);
        sizeText = view.findViewById(AppResources.IdIds.sizeText);
        statusText = view.findViewById(AppResources.IdIds.statusText);

        // Create dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(view);
        // Back presses and taps outside do not close the dialog, so it closes only through
        // DownloadCallback's dismiss calls.
        builder.setCancelable(false);

        progressDialog = builder.create();

        if (progressDialog.getWindow() != null) {
            // Replaces the default window background with the app's dialog drawable whenever a
            // window exists.
            progressDialog.getWindow().setBackgroundDrawableResource(AppResources.DrawableIds.dialogBackground);
        }

        progressDialog.show();
    }
}
