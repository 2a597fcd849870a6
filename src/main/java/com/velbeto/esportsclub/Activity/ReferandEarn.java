/*
 * Shows the refer-and-earn screen. The promo code comes from the launching intent's "name" extra,
 * a referral message is fetched from the server, one button opens ReferList and another shares an
 * invitation through the system chooser. The referral request authenticates with only the
 * decrypted API key header and reads only the first data entry. It shows the message when that
 * entry's status is active and hides it otherwise.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import app.res.AppResources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferandEarn extends AppCompatActivity {

    /**
     * Same referral endpoint as in MyWithdraw, resolved once when the class loads by decrypting
     * the NativeUtils value.
     */
    public static final String referInfoUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/referinformation.php";

    public TextView referMessageView;
    public Button shareButton;
    public Button referListButton;
    public TextView promoCodeView;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.layoutReferAndEarn);
        referMessageView = findViewById(AppResources.IdIds.idReferEarnMessage);
        shareButton = findViewById(AppResources.IdIds.idShareButton);
        promoCodeView = findViewById(AppResources.IdIds.idPromoCode);
        referListButton = findViewById(AppResources.IdIds.referListButton);
        referListButton.setOnClickListener(v -> startActivity(new Intent(this, ReferList.class)));
        userName = getIntent().getStringExtra("name");
        // When the name is empty, the promo view keeps the text set in the layout.
        if (!userName.isEmpty()) {
            promoCodeView.setText(userName);
        }
        loadReferInfo();
        // The share text reads the promo view when the button is clicked, so it carries the
        // intent's name, or the layout text when the name was empty. The subject and body both use
        // the app-name string resource, and the body also includes the download-link resource.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(AppResources.StringIds.stringAppName));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\nInterested to play Tounarments? Want to make some cash out of it?? " +
                        "Try out "+getApplicationContext().getResources().getString(AppResources.StringIds.stringAppName)+", an eSports Platform. Join Daily Matches & Get Rewards.  Just Download the ArenaPlay 2.0 Android App & Register and Prove your Skills \n\n" +
                        "Download Link: " + getApplicationContext().getResources().getString(AppResources.StringIds.stringDownloadLink) +
                        "\nPromo Code: " + promoCodeView.getText().toString());
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });
    }

    /**
     * The API key is decrypted again each time getHeaders runs, and no access token is sent.
     */
    private void loadReferInfo() {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                referInfoUrl,
                null,
                this::onReferInfoResponse,
                this::onReferInfoError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };

        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Unlike MyWithdraw, any status other than "active" explicitly hides the message view. A
     * missing status defaults to "inactive" and is hidden too.
     */
    public final void onReferInfoResponse(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);

            if (success) {
                // Get the first item from data array
                JSONArray dataArray = response.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject firstObj = dataArray.getJSONObject(0);

                    // Extract fields
                    String status = firstObj.optString("status", "inactive");
                    String referMessage = firstObj.optString("refermessage", "No message");

                    // Check if status is active (case-insensitive)
                    if ("active".equalsIgnoreCase(status)) {
                        referMessageView.setText(referMessage);
                        referMessageView.setVisibility(View.VISIBLE);
                    } else {
                         referMessageView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(this, "No refer information found", Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = response.optString("message", "Failed to fetch data");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error parsing response", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every error, with or without a response body, ends in the same toast.
     */
    public final void onReferInfoError(VolleyError error) {
        if (error.networkResponse != null) {
            String errorBody = new String(error.networkResponse.data);
        }
        Toast.makeText(this, "Error fetching refer information", Toast.LENGTH_SHORT).show();
    }
}
