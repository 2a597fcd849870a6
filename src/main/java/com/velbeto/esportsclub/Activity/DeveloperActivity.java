/*
 * Shows the installed version name and the support number. The number is displayed only from the
 * Room support table through LiveData. get_support.php, read through the long-lived cache,
 * replaces the table's row in the background, and the observer then updates the text.
 */
package com.velbeto.esportsclub.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velbeto.esportsclub.Model.ApiDatabase;
import com.velbeto.esportsclub.R;

import app.account.ApiCache;
import app.account.CachedApiHelper;
import app.account.Support;
import app.account.SupportDao;

import org.json.JSONObject;

/**
 * The app's version name and the support number. The number is kept in the support row and
 * shown from it, so the last one fetched shows at once.
 */
public class DeveloperActivity extends AppCompatActivity {

    public TextView versionText, supportNumberText;
    public SupportDao supportDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        versionText = findViewById(R.id.versionText);
        supportNumberText = findViewById(R.id.supportNumberText);

        try {
            // The version comes from the installed package. If the package cannot be found, "-" is
            // shown.
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("-");
        }

        supportDao = ApiDatabase.getInstance(this).supportDao();
        // Room re-emits when the support table changes, so the write below updates the text. An
        // empty table emits null, which leaves the text unchanged.
        supportDao.getApi().observe(this, support -> {
            if (support != null) supportNumberText.setText(support.supportNumber);
        });

        new CachedApiHelper(this).getWithCache("get_support.php", ApiCache.LONG_MAX_AGE_MS,
                new CachedApiHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                        String number = response.optString("support_number", "");
                        // A missing or empty number keeps the stored row as it is.
                        if (number.isEmpty()) return;
                        // Room writes run off the main thread. Deleting before inserting keeps a
                        // single row, and the brief empty table this causes is ignored by the
                        // observer's null check.
                        new Thread(() -> {
                            supportDao.deleteAll();
                            supportDao.insert(new Support(number));
                        }).start();
                    }

                    @Override
                    public void onError(String error) {
                        // Only a toast is shown; any stored number stays on screen.
                        Toast.makeText(DeveloperActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
