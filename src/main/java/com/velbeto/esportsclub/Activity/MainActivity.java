/*
 * Checks SessionManager.isLoggedIn first, then wires the bottom navigation so that each selection
 * builds a new fragment and swaps it into the container. The Home tab is added directly only on a
 * first creation, because after recreation the fragment manager restores the fragment that was
 * showing. The version check runs on every creation, including recreations, and navigates only
 * when the server returns a non-empty version that differs from the installed one.
 */
package com.velbeto.esportsclub.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;
import com.velbeto.esportsclub.R;

import app.account.SessionManager;
import app.home.HomeFragment;
import app.home.MatchListFragment;
import app.home.SettingsFragment;
import app.home.WalletFragment;
import network.RequestQueues;

/**
 * The launcher. Without a session it hands over to LoginPage; with one it shows the four tabs and
 * checks the server for a newer app version.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning before setContentView means no layout or network work happens
        // for a signed-out user.
        if (!SessionManager.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginPage.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNav = findViewById(R.id.mainBottomNav);
        // Any item id other than the three tested falls through to Home. Returning true lets the
        // view mark the tapped item as selected.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navMyMatches) {
                showTab(new MatchListFragment());
            } else if (id == R.id.navResults) {
                showTab(new SettingsFragment());
            } else if (id == R.id.navWallet) {
                showTab(new WalletFragment());
            } else {
                showTab(new HomeFragment());
            }
            return true;
        });
        if (savedInstanceState == null) {
            showTab(new HomeFragment());
        }
        checkForUpdate();
    }

    /**
     * replace removes whatever fragment was in the container. No back stack entry is added, so
     * Back leaves the activity instead of stepping through earlier tabs.
     */
    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFragmentContainer, fragment)
                .commit();
    }

    /** Opens DownloadNewActivity when the server's version differs from the installed one. */
    private void checkForUpdate() {
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_app_version.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            String version = response.optString("version", "");
            // This is plain string equality, so "1.2" against an installed "1.2.0" counts as
            // different and opens DownloadNewActivity. An installed version of "" also makes any
            // non-empty server version trigger the screen.
            if (!version.isEmpty() && !version.equals(installedVersion())) {
                Intent intent = new Intent(this, DownloadNewActivity.class);
                intent.putExtra("link", response.optString("link"));
                intent.putExtra("changelogs", response.optString("changelogs"));
                intent.putExtra("version", version);
                intent.putExtra("date", response.optString("date"));
                startActivity(intent);
            }
        }, error -> {
            // Without an answer the app carries on with the installed version.
        });
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Returns "" on any lookup failure. That value never equals a non-empty server version, so
     * checkForUpdate treats it as outdated.
     */
    private String installedVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
