/*
 * Lets the signed-in user view and edit their profile and change their password through one
 * endpoint, choosing the operation by an "action" field in the JSON body: "fetch_user" when the
 * screen opens, "update_profile" and "update_password" from the two buttons. Each operation reads
 * "access_token" from "MyAppPrefs", shows a non-cancelable progress dialog and queues an
 * authenticated Volley POST whose success and error callbacks receive that same dialog and dismiss
 * it. Every error callback leads into handleVolleyError, which lets SessionManager handle the
 * error first and otherwise offers to rerun the same operation. A successful password change may
 * replace the stored token.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import org.json.JSONObject;

import app.account.SessionManager;
import app.res.AppResources;

public class MyProfileSection extends AppCompatActivity {

    /**
     * Computed once when the class is initialized, by decrypting the base URL from NativeUtils and
     * appending the path; all three actions post to it.
     */
    public static final String userUpdateUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/fetch_user_update.php";

    public TextInputEditText usernameInput, phoneInput, emailInput;
    public TextInputEditText currentPasswordInput, newPasswordInput, confirmPasswordInput;
    public Button saveProfileButton, changePasswordButton;
    /**
     * Assigned in onCreate before loadProfile runs; every operation reads the bearer token from
     * it.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.activityMyProfileSection);

        // Initialize views
        usernameInput = findViewById(AppResources.IdIds.usernameInput);
        phoneInput = findViewById(AppResources.IdIds.phoneInput);
        emailInput = findViewById(AppResources.IdIds.emailInput);
        currentPasswordInput = findViewById(AppResources.IdIds.currentPasswordInput);
        newPasswordInput = findViewById(AppResources.IdIds.newPasswordInput);
        confirmPasswordInput = findViewById(AppResources.IdIds.confirmPasswordInput);
        saveProfileButton = findViewById(AppResources.IdIds.saveProfileButton);
        changePasswordButton = findViewById(AppResources.IdIds.changePasswordButton);

        // Must be set before loadProfile on the next line, which reads the token from it.
        preferences = getSharedPreferences("MyAppPrefs", MODE_PRIVATE);

        // Load current profile data
        loadProfile();

        // Set button listeners
        changePasswordButton.setOnClickListener(this::onChangePasswordClicked);
        saveProfileButton.setOnClickListener(this::onSaveProfileClicked);
    }

    /**
     * Requests the current user with action "fetch_user"; the dialog is passed into both callbacks
     * so whichever one runs dismisses it.
     */
    public final void loadProfile() {
        String token = preferences.getString("access_token", null);
        if (token == null) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading profile...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // If building the body or the request throws, no callback will ever run, so the dialog is
        // dismissed in the catch.
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("action", "fetch_user");

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    userUpdateUrl,
                    requestData,
                    response -> onProfileLoaded(progressDialog, response),
                    error -> onProfileLoadError(progressDialog, error)
            ) {
                @Override
                public java.util.Map<String, String> getHeaders() {
                    java.util.Map<String, String> headers = new java.util.HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            RequestQueues.getInstance(this).add(request);
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, "Error building request", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onProfileLoaded(ProgressDialog progressDialog, JSONObject response) {
        progressDialog.dismiss();
        try {
            // A missing "success" counts as failure, while a value that getBoolean cannot read
            // throws and ends in the parse-error toast below.
            if (response.has("success") && response.getBoolean("success")) {
                // getJSONObject and getString throw when "user" or "username" is missing, so the
                // parse-error toast is shown instead of a partial fill.
                JSONObject user = response.getJSONObject("user");
                usernameInput.setText(user.getString("username"));
                // A field the user never set comes as JSON null and is left blank, not "null".
                phoneInput.setText(user.isNull("phone") ? "" : user.getString("phone"));
                emailInput.setText(user.isNull("email") ? "" : user.getString("email"));
            } else {
                Toast.makeText(this, response.optString("error", "Failed to load profile"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error parsing profile response", Toast.LENGTH_SHORT).show();
        }
    }

    private void onChangePasswordClicked(View v) {
        updatePassword();
    }

    private void onSaveProfileClicked(View v) {
        updateProfile();
    }

    /**
     * Sends only the fields that are non-empty after trimming; e.g. username "player1 " with empty
     * email and phone sends {"action":"update_profile","username":"player1"}.
     */
    public final void updateProfile() {
        String token = preferences.getString("access_token", null);
        if (token == null) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }
        String username = usernameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        // At least one field must be non-empty after trimming, or no request is sent and no dialog
        // is shown.
        if (username.isEmpty() && email.isEmpty() && phone.isEmpty()) {
            Toast.makeText(this, "Please fill at least one field to update", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating profile...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("action", "update_profile");
            if (!username.isEmpty()) {
                requestData.put("username", username);
            }
            if (!email.isEmpty()) {
                requestData.put("email", email);
            }
            if (!phone.isEmpty()) {
                requestData.put("phone", phone);
            }

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    userUpdateUrl,
                    requestData,
                    response -> onProfileUpdated(progressDialog, response),
                    error -> onProfileUpdateError(progressDialog, error)
            ) {
                @Override
                public java.util.Map<String, String> getHeaders() {
                    java.util.Map<String, String> headers = new java.util.HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            RequestQueues.getInstance(this).add(request);
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, "Error building request", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onProfileUpdated(ProgressDialog progressDialog, JSONObject response) {
        progressDialog.dismiss();
        try {
            if (response.has("success") && response.getBoolean("success")) {
                Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, response.optString("error", "Failed to update profile"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error parsing response", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All three fields must be non-empty after trimming and the new and confirm values must match
     * exactly; only the current and new passwords are sent. Because of the trim, leading or
     * trailing spaces are never part of the sent password.
     */
    public final void updatePassword() {
        String token = preferences.getString("access_token", null);
        if (token == null) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }
        String currentPassword = currentPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        if (currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "New password and confirm password do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating password...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("action", "update_password");
            requestData.put("current_password", currentPassword);
            requestData.put("new_password", newPassword);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    userUpdateUrl,
                    requestData,
                    response -> onPasswordUpdated(progressDialog, response),
                    error -> onPasswordUpdateError(progressDialog, error)
            ) {
                @Override
                public java.util.Map<String, String> getHeaders() {
                    java.util.Map<String, String> headers = new java.util.HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            RequestQueues.getInstance(this).add(request);
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, "Error building request", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onPasswordUpdated(ProgressDialog progressDialog, JSONObject response) {
        progressDialog.dismiss();
        try {
            if (response.has("success") && response.getBoolean("success")) {
                // A replacement token from the server overwrites "access_token", so every later
                // request that reads this preference uses it; without the field the old token
                // stays.
                if (response.has("new_access_token")) {
                    // Save the new access token
                    String newToken = response.getString("new_access_token");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("access_token", newToken);
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once, so an immediate read sees the new token.
                    editor.apply();

                    Toast.makeText(
                            this,
                            "Password updated successfully. All other devices have been logged out for security.",
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    Toast.makeText(
                            this, "Password updated successfully",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                // The fields are cleared only on success; on failure the user's entries stay for
                // correction.
                currentPasswordInput.setText("");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
            } else {
                Toast.makeText(
                        this, response.optString("error", "Failed to update password"),
                        Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(
                    this, "Error parsing response",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }


    // Network error handling for profile requests
    public final void onProfileLoadError(ProgressDialog progressDialog, VolleyError error) {
        // Dismissed before error handling because a retry calls loadProfile again, which shows a
        // new dialog of its own.
        progressDialog.dismiss();
        handleVolleyError(error, "ProfileError",
                "Network issue while loading profile.",
                "Failed to load profile",
                "Profile loading cancelled",
                () -> loadProfile());
    }

    public final void onProfileUpdateError(ProgressDialog progressDialog, VolleyError error) {
        progressDialog.dismiss();
        handleVolleyError(error, "ProfileUpdateError",
                "Network issue while updating profile.",
                "Failed to update profile",
                "Profile update cancelled",
                () -> updateProfile());
    }

    public final void onPasswordUpdateError(ProgressDialog progressDialog, VolleyError error) {
        progressDialog.dismiss();
        handleVolleyError(error, "PasswordError",
                "Network issue while updating password.",
                "Failed to update password",
                "Password update cancelled",
                () -> updatePassword());
    }
    /**
     * Gets SessionManager through getInstance on each call and first offers the error to
     * handleErrorWithCallback with a listener whose retry runs retryAction; if that returns true
     * nothing else is shown. Otherwise a network error gets a transient message with the same
     * retry, and any other error a toast with the text getErrorMessage returns, given
     * defaultErrorMessage.
     */
    public final void handleVolleyError(VolleyError error, String tag, String networkMessage, String defaultErrorMessage, String cancelledMessage, Runnable retryAction) {
        SessionManager sessionManager = SessionManager.getInstance(this);
        SessionManager.NetworkErrorListener retryListener = new SessionManager.NetworkErrorListener() {
            @Override
            public void onRetry() {
                retryAction.run();
            }

            @Override
            public void onError(String message) {
                // MyProfileSection.this is needed because a plain this inside the anonymous class
                // refers to the listener.
                sessionManager.showError(MyProfileSection.this, message);
            }

            @Override
            public void onCancelled() {
                Toast.makeText(MyProfileSection.this, cancelledMessage, Toast.LENGTH_SHORT).show();
            }
        };

        if (sessionManager.handleErrorWithCallback(error, this, retryListener)) {
            return;
        }

        // The same retryAction serves both paths, so either retry reruns the whole operation,
        // including the token check and a new progress dialog.
        if (sessionManager.isNetworkError(error)) {
            sessionManager.showTransientMessage(this, networkMessage, retryAction);
        } else {
            Toast.makeText(this, sessionManager.getErrorMessage(error, defaultErrorMessage), Toast.LENGTH_SHORT).show();
        }
    }
}
