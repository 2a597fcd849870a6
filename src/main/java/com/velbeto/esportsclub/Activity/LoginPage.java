/*
 * Checks the two fields when the button is tapped, then posts email, password and the device id as
 * JSON to auth_login.php on the server address decoded from NativeUtils. The button stays disabled
 * while the request runs. An error turns it back on and shows SessionManager's message. A success
 * stores the tokens and profile, starts the token refresh cycle and replaces this screen with
 * MainActivity.
 */
package com.velbeto.esportsclub.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;
import com.velbeto.esportsclub.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.account.SessionManager;
import app.account.TokenRefreshManager;
import app.account.UniqueIdProvider;
import network.RequestQueues;

/**
 * Sign-in with email and password. The tokens of a good sign-in go into "MyAppPrefs" and the app
 * continues at MainActivity.
 */
public class LoginPage extends AppCompatActivity {

    /**
     * Bound in onCreate. login and its error listener switch loginButton on and off so that only
     * one sign-in request runs at a time.
     */
    private EditText emailInput, passwordInput;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);

        emailInput = findViewById(R.id.loginEmailInput);
        passwordInput = findViewById(R.id.loginPasswordInput);
        loginButton = findViewById(R.id.loginButton);
        TextView forgotPasswordText = findViewById(R.id.forgotPasswordText);

        // The email is trimmed but the password is not, so spaces around a password are sent as
        // typed. The checks stop at the first empty field, so only one error shows at a time.
        loginButton.setOnClickListener(v -> {
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            if (email.isEmpty()) {
                emailInput.setError("This field is required");
                return;
            }
            if (password.isEmpty()) {
                passwordInput.setError("This field is required");
                return;
            }
            login(email, password);
        });
        forgotPasswordText.setOnClickListener(v -> startActivity(new Intent(this, ForgetPassword.class)));
    }

    private void login(String email, String password) {
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/auth_login.php";
        String deviceId = UniqueIdProvider.getUniqueId(this);
        JSONObject body = new JSONObject();
        // JSONObject.put declares a checked JSONException. Returning here happens before the
        // button is disabled, so the screen stays usable.
        try {
            body.put("email", email);
            body.put("password", password);
            body.put("device_id", deviceId);
        } catch (Exception e) {
            return;
        }
        // Disabled before queueing so a second tap cannot send another request. Only the error
        // path turns it back on, because success finishes this activity.
        loginButton.setEnabled(false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> onLoggedIn(response, deviceId, email),
                error -> {
                    loginButton.setEnabled(true);
                    Toast.makeText(this, SessionManager.getInstance(this)
                            .getErrorMessage(error, "Sign-in failed. Check your connection."), Toast.LENGTH_LONG).show();
                }) {
            // Sends only Content-Type and no Authorization header, since there is no token before
            // sign-in.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        RequestQueues.getInstance(this).add(request);
    }

    private void onLoggedIn(JSONObject response, String deviceId, String email) {
        // If "user" is missing, the username is stored as "" and the email falls back to the typed
        // one. optString stores "" for any missing token. For example,
        // {"access_token":"a","refresh_token":"r"} with no user stores a, r, "" and the typed
        // email.
        JSONObject user = response.optJSONObject("user");
        SharedPreferences prefs = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("access_token", response.optString("access_token"))
                .putString("refresh_token", response.optString("refresh_token"))
                .putString("device_id", deviceId)
                .putString("username", user != null ? user.optString("username") : "")
                .putString("email", user != null ? user.optString("email", email) : email)
                .apply();
        // apply() updates the in-memory preferences at once, so TokenRefreshManager can already
        // read the new tokens here even though the disk write is still pending.
        TokenRefreshManager tokens = TokenRefreshManager.getInstance(this);
        tokens.recordLogin();
        tokens.startRefreshIfNeeded();
        // finish() removes the login screen from the back stack, so Back from MainActivity does
        // not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
