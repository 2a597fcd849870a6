/*
 * Runs a three-step password reset: the user enters or picks an email and requests a one-time
 * code, types the six-digit code to verify it, then sets a new password. Each step posts a JSON
 * body with a different "action" value to the same endpoint, adds signature headers from
 * RequestSigner, and tags the request so a repeat of that step cancels any pending one. The verify
 * response supplies userId, which the reset step sends back. The send time is saved to
 * SharedPreferences so the five-minute resend countdown resumes when the screen is reopened.
 */
package com.velbeto.esportsclub.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.velbeto.esportsclub.R;
import app.account.RequestSigner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.AccountPicker;
import com.google.android.material.textfield.TextInputEditText;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult by openAccountPicker; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int ACCOUNT_PICKER_REQUEST_CODE = 100;
    /**
     * Private preferences file whose only entry is the send time, so a running cooldown survives
     * the activity being destroyed and recreated.
     */
    private static final String PREFS_NAME = "ForgetPasswordPrefs";
    /**
     * Holds System.currentTimeMillis() at the last successful send; a missing key reads as 0,
     * which checkExistingTimer treats as no cooldown.
     */
    private static final String OTP_SENT_TIME_KEY = "otp_sent_time";

    /**
     * Each step is one layout, and the callbacks switch these between VISIBLE and GONE as the flow
     * moves from email to code to password to success.
     */
    private LinearLayout otpLayout, emailLayout, passwordLayout, successLayout;
    private TextInputEditText emailInput, passwordInput;
    private TextInputEditText otpDigit1Input;
    private TextInputEditText otpDigit2Input;
    private TextInputEditText otpDigit3Input;
    private TextInputEditText otpDigit4Input;
    private TextInputEditText otpDigit5Input;
    private TextInputEditText otpDigit6Input;
    private TextView usernameText;
    private AppCompatButton sendOtpButton, verifyOtpButton, resetPasswordButton, backButton;
    private ProgressBar sendOtpProgress, verifyOtpProgress, resetPasswordProgress;
    /**
     * Filled by onVerifyOtpResponse and read when the reset button is pressed; it stays 0 until a
     * verify call succeeds.
     */
    private int userId;
    /**
     * Built once at field initialization from decrypted native values; all three actions post to
     * this single URL.
     */
    private String apiUrl= StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL())+"/password_reset_secure.php";
    private String  apiKey= StringEncryptionUtil.decrypt(NativeUtils.getApiKey());
    private RequestQueue requestQueue;
    private CountDownTimer countDownTimer;
    private SharedPreferences prefs;
    /**
     * Guards only the send step: set true just before the send request is queued and cleared on
     * every success, failure and parse-error path of that request.
     */
    private boolean isRequestInProgress = false;
    /**
     * In-memory only, so it starts at 0 after recreation and the 60-second local check in sendOtp
     * then passes on the first attempt.
     */
    private long lastOtpRequestTime = 0;
    /**
     * Time of the last accepted tap on the send button, used for the 500 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Text restored to the send button when the countdown ends, replacing the "WAIT (mm:ss)"
     * label.
     */
    private String sendButtonLabel = "Continue";

    /**
     * Links one code box to the next: typing a digit moves focus forward, and pressing delete in
     * an empty next box moves focus back to this one.
     */
    private void setupOtpField(final EditText current, final EditText next) {
        current.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves only when the box holds exactly one character, so a box left with
                // two or more characters keeps focus.
                if (s.length() == 1 && next != null) {
                    next.requestFocus(); // Auto move on input
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Backspace on an empty next field moves focus back to this field
        if (next != null) next.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (next.getText().length() == 0) {
                    current.requestFocus();
                }
            }
            // Returning false does not consume the key, so the delete still acts on the field
            // normally after the focus check.
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the email field as it was.
        if (requestCode == ACCOUNT_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String selectedEmail = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
            if (selectedEmail != null) {
                // A picked account replaces whatever text was already in the email field.
                emailInput.setText(selectedEmail);
            }
        }
    }

    /**
     * Resumes a cooldown from the persisted send time. Example: sent 120000 ms ago gives 300000 -
     * 120000 = 180000 ms remaining, so the button shows WAIT (03:00) and counts down; at 300000 ms
     * or more the saved time is removed instead.
     */
    private void checkExistingTimer() {
        // Check if there's an existing timer saved in SharedPreferences
        long otpSentTime = prefs.getLong(OTP_SENT_TIME_KEY, 0);
        System.out.println("checkExistingTimer - otpSentTime: " + otpSentTime);
        if (otpSentTime > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - otpSentTime;
            long remainingTime = (5 * 60 * 1000L) - elapsedTime; // 5-minute window

            System.out.println("currentTime: " + currentTime + ", elapsedTime: " + elapsedTime + ", remainingTime: " + remainingTime);

            if (remainingTime > 0) {
                // Timer still active, continue from where left off
                System.out.println("Starting existing timer with remaining time: " + remainingTime);
                startCountdownTimer(remainingTime);
            } else {
                // Timer expired, clear the saved time
                clearOtpTimer();
            }
        }
    }

    /**
     * Uses wall-clock time rather than elapsed realtime so the value can be compared with
     * System.currentTimeMillis() after the activity is recreated.
     */
    private void saveOtpSentTime() {
        long currentTime = System.currentTimeMillis();
        System.out.println("Saving OTP sent time: " + currentTime);
        prefs.edit().putLong(OTP_SENT_TIME_KEY, currentTime).apply();
    }

    /**
     * Clears both the persisted send time and any running countdown, so the two cannot disagree
     * about whether a cooldown is active.
     */
    private void clearOtpTimer() {
        prefs.edit().remove(OTP_SENT_TIME_KEY).apply();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void openAccountPicker() {
        // Shows the system chooser limited to accounts of the "com.google" type; the chosen name
        // comes back in onActivityResult.
        Intent intent = AccountPicker.newChooseAccountIntent(
                null, null, new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_forget_password);
        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise place content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), ForgetPassword::applyWindowInsets);

        // Initialize OTP digit input fields
        otpDigit1Input = findViewById(R.id.otpDigit1);
        otpDigit2Input = findViewById(R.id.otpDigit2);
        otpDigit3Input = findViewById(R.id.otpDigit3);
        otpDigit4Input = findViewById(R.id.otpDigit4);
        otpDigit5Input = findViewById(R.id.otpDigit5);
        otpDigit6Input = findViewById(R.id.otpDigit6);
        usernameText = findViewById(R.id.usernameText);

        // Five calls chain boxes 1 through 6; box 6 gets no forward watcher of its own, but the
        // fifth call gives it the backspace listener that returns focus to box 5.
        setupOtpField(otpDigit1Input, otpDigit2Input);
        setupOtpField(otpDigit2Input, otpDigit3Input);
        setupOtpField(otpDigit3Input, otpDigit4Input);
        setupOtpField(otpDigit4Input, otpDigit5Input);
        setupOtpField(otpDigit5Input, otpDigit6Input);


        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        otpLayout = findViewById(R.id.otpLayout);

        emailInput = findViewById(R.id.emailInput);
        sendOtpButton = findViewById(R.id.sendOtpButton);
        verifyOtpButton = findViewById(R.id.verifyOtpButton);
        resetPasswordButton = findViewById(R.id.resetPasswordButton);

        passwordInput = findViewById(R.id.passwordInput);
        successLayout = findViewById(R.id.successLayout);
        sendOtpProgress = findViewById(R.id.sendOtpProgress);
        verifyOtpProgress = findViewById(R.id.verifyOtpProgress);
        resetPasswordProgress = findViewById(R.id.resetPasswordProgress);
        backButton = findViewById(R.id.backButton);

        // The queue and preferences must exist before checkExistingTimer and any click can use
        // them.
        requestQueue = Volley.newRequestQueue(this);
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Check if there's an existing timer that was running
        checkExistingTimer();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every tap on the email field opens the account picker.
        emailInput.setOnClickListener(this::onPickAccountClick);


        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DOUBLE CLICK PREVENTION - Additional safety net
                long currentTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1300 ms differ by 300, so the second is dropped;
                // dropped taps do not update lastClickTime, so the window is measured from the
                // last accepted tap.
                if (currentTime - lastClickTime < 500) { // 500ms debounce
                    return; // Ignore rapid clicks
                }
                lastClickTime = currentTime;

                // With an empty email or a send already in flight, the tap does nothing and the
                // button stays as it was.
                if (!emailInput.getText().toString().isEmpty() && !isRequestInProgress) {
                    // The button is hidden in favor of the spinner; sendOtp's early return and
                    // every send callback restore it.
                    sendOtpButton.setEnabled(false); // Disable button during request
                    sendOtpProgress.setVisibility(View.VISIBLE);
                    sendOtpButton.setVisibility(View.GONE);
                    sendOtp(emailInput.getText().toString());
                }
            }
        });

        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six boxes must be non-empty; otherwise the tap is ignored silently with no
                // message.
                if (!otpDigit1Input.getText().toString().isEmpty() && !otpDigit2Input.getText().toString().isEmpty() && !otpDigit3Input.getText().toString().isEmpty() && !otpDigit4Input.getText().toString().isEmpty() && !otpDigit5Input.getText().toString().isEmpty() && !otpDigit6Input.getText().toString().isEmpty()) {
                    verifyOtpProgress.setVisibility(View.VISIBLE);
                    verifyOtpButton.setVisibility(View.GONE);
                    // The code is the boxes joined in order, for example "1","2","3","4","5","6"
                    // gives "123456", sent together with the email used for the send step.
                    verifyOtp(otpDigit1Input.getText().toString() + otpDigit2Input.getText().toString() + otpDigit3Input.getText().toString() + otpDigit4Input.getText().toString() + otpDigit5Input.getText().toString() + otpDigit6Input.getText().toString(), emailInput.getText().toString());
                }
            }
        });

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check applies to the trimmed text, so "  abc  " becomes "abc" and is
                // rejected as 3 characters.
                String newPassword = passwordInput.getText().toString().trim();

                if (!newPassword.isEmpty()) {
                    // Client-side password length validation
                    if (newPassword.length() < 6) {
                        Toast.makeText(ForgetPassword.this, "❌ Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
                        return;
                    }

                    resetPasswordProgress.setVisibility(View.VISIBLE);
                    resetPasswordButton.setVisibility(View.GONE);
                    // Sends the userId stored by the verify step; if verify never succeeded this
                    // button's layout is not shown.
                    resetPassword(newPassword, userId);
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ Please enter a password", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Drives the resend cooldown shown on the send button. It is called after a fresh send, after
     * a rate-limited send with no timer running, and on startup with the remaining time.
     */
    private void startCountdownTimer(long duration) {
        System.out.println("startCountdownTimer called with: " + duration + " ms");

        // Cancel existing timer if any
        if (countDownTimer != null) {
            // Cancelling first keeps a single timer updating the label; two timers would alternate
            // their texts.
            countDownTimer.cancel();
        }

        // Disable button during timer
        sendOtpButton.setEnabled(false);

        // Ticks every 1000 ms. Example: 185000 ms left is 185 s, which gives 3 minutes and 5
        // seconds and the label "WAIT (03:05)".
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = (millisUntilFinished / 1000) / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                String timeLeftFormatted = String.format("WAIT (%02d:%02d)", minutes, seconds);
                sendOtpButton.setText(timeLeftFormatted);
                System.out.println("Timer tick: " + timeLeftFormatted);
            }

            @Override
            public void onFinish() {
                // Restores the label and enables the button, then clearOtpTimer drops the saved
                // time and nulls countDownTimer, so the rate-limit branch in onOtpSendError may
                // start a new timer.
                sendOtpButton.setText(sendButtonLabel);
                sendOtpButton.setEnabled(true); // Re-enable the button when countdown finishes
                clearOtpTimer(); // Clear timer from SharedPreferences
            }
        };
        countDownTimer.start();
    }

    private void onPickAccountClick(View v) {
        openAccountPicker();
    }

    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Sends the code request for the given email. The click handler has already hidden the button
     * and shown the spinner, so every early exit here must restore them.
     */
    private void sendOtp(String email) {
        // PREVENT MULTIPLE REQUESTS
        if (isRequestInProgress) {
            return;
        }

        // CHECK RATE LIMITING (60 seconds between requests)
        long currentTime = System.currentTimeMillis();
        // Example: last send at 10000 ms and now 50000 ms gives 40000, which is below 60000, so
        // the request is refused locally and the button comes back.
        if ((currentTime - lastOtpRequestTime) < 60000) {
            Toast.makeText(this, "⏰ Please wait 60 seconds before requesting another OTP", Toast.LENGTH_LONG).show();
            sendOtpButton.setVisibility(View.VISIBLE);
            sendOtpButton.setEnabled(true);
            sendOtpProgress.setVisibility(View.GONE);
            return;
        }

        // CANCEL PREVIOUS REQUESTS
        requestQueue.cancelAll("send_otp");

        isRequestInProgress = true;
        // The timestamp is recorded before the outcome is known, so a failed request still starts
        // the 60-second local wait.
        lastOtpRequestTime = currentTime;

        System.out.println("API URL: " + apiUrl);
        System.out.println("Starting OTP request for: " + email);

        // A failure in put is only printed, and the request goes out with whatever fields were
        // added.
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "send_otp");
            payload.put("email", email);
            System.out.println("Request body: " + payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Add HMAC headers for security
        try {
            long ts = RequestSigner.nowMillis();
            // The signature covers the path, the timestamp and this exact payload string;
            // JsonObjectRequest sends payload.toString() as the body, so the payload must not
            // change after signing or the two will differ.
            String signature = RequestSigner.sign("/password_reset_secure.php", ts, payload.toString(), apiKey);
            headers.put("X-Timestamp", String.valueOf(ts));
            headers.put("X-Signature", signature);
            headers.put("API-Key", apiKey);
            System.out.println("Generated timestamp: " + ts);
            System.out.println("Generated signature: " + signature);
        } catch (Exception e) {
            System.out.println("Failed to generate HMAC signature: " + e.getMessage());
            // If signing throws, the request is still sent with the API key but without timestamp
            // or signature headers.
            headers.put("API-Key", apiKey); // Fallback
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, apiUrl, payload,
                response -> onOtpSendResponse(response),
                error -> onOtpSendError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley reads headers through this method; each call returns a fresh copy of the
                // captured map.
                return new HashMap<>(headers);
            }
        };

        request.setTag("send_otp"); // TAG REQUEST

        requestQueue.add(request);
    }

    /**
     * Handles a 2xx reply. A true "ok" moves the user to the code step and starts the five-minute
     * cooldown. A missing or false "ok" maps the "msg" text to a toast by substring, where the
     * first match wins. A non-boolean "ok" throws into the catch, which restores the button.
     */
    private void onOtpSendResponse(JSONObject response) {
        try {
            System.out.println(response.toString());
            // The optional "debug" array is only printed, never shown to the user.
            if (response.has("debug")) {
                JSONArray debugArray = response.getJSONArray("debug");
                System.out.println(debugArray.toString());
            }

            if (response.has("ok") && response.getBoolean("ok")) {
                isRequestInProgress = false; // RESET FLAG
                Toast.makeText(ForgetPassword.this, "✅ OTP Sent! Check Your Email", Toast.LENGTH_SHORT).show();
                otpLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                sendOtpProgress.setVisibility(View.GONE);
                sendOtpButton.setVisibility(View.VISIBLE);

                // Save timer state and start countdown
                saveOtpSentTime();
                // 300000 ms; this cooldown on the send button is longer than the 60-second local
                // check in sendOtp.
                startCountdownTimer(5 * 60 * 1000); // 5 minutes
            } else {
                isRequestInProgress = false; // RESET FLAG on error
                sendOtpButton.setVisibility(View.VISIBLE);
                sendOtpButton.setEnabled(true);
                sendOtpProgress.setVisibility(View.GONE);
                // Without a "msg" field, the generic text falls through to the last branch and is
                // shown with a cross prefix.
                String errorMsg = response.has("msg") ? response.getString("msg") : "Unknown error occurred";
                if (errorMsg.contains("not registered")) {
                    Toast.makeText(ForgetPassword.this, "❌ Email not registered. Please sign up first.", Toast.LENGTH_LONG).show();
                } else if (errorMsg.contains("suspended") || errorMsg.contains("inactive")) {
                    Toast.makeText(ForgetPassword.this, "⚠️ Your account is suspended. Contact support.", Toast.LENGTH_LONG).show();
                } else if (errorMsg.contains("Invalid email")) {
                    Toast.makeText(ForgetPassword.this, "❌ Please enter a valid email address.", Toast.LENGTH_LONG).show();
                } else if (errorMsg.contains("PHPMailer")) {
                    Toast.makeText(ForgetPassword.this, "⚠️ Email service unavailable. Try again later.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ " + errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            isRequestInProgress = false; // RESET FLAG on exception
            sendOtpButton.setVisibility(View.VISIBLE);
            sendOtpButton.setEnabled(true);
            sendOtpProgress.setVisibility(View.GONE);
            System.out.println("Parsing Error: " + e.getMessage());
            Toast.makeText(ForgetPassword.this, "Error parsing response", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles non-2xx replies and transport failures. When a response exists, its body is parsed
     * for "msg"; a body that is not JSON or lacks "msg" falls back to showing the status code.
     * Every branch clears isRequestInProgress so the next send can proceed.
     */
    private void onOtpSendError(VolleyError error) {
        sendOtpButton.setVisibility(View.VISIBLE);
        sendOtpButton.setEnabled(true);
        sendOtpProgress.setVisibility(View.GONE);
        System.out.println("Send OTP Error: " + error.toString());
        // A null networkResponse means no HTTP reply arrived, for example a timeout or no
        // connection.
        if (error.networkResponse != null) {
            System.out.println("Status Code: " + error.networkResponse.statusCode);
            // The bytes are decoded with the platform default charset.
            String responseBody = new String(error.networkResponse.data);
            System.out.println("Response: " + responseBody);
            try {
                JSONObject errObj = new JSONObject(responseBody);
                if (errObj.has("msg")) {
                    String errorMsg = errObj.getString("msg");

                    // HANDLE RATE LIMITING GRACEFULLY
                    if (errorMsg.contains("wait before requesting") || errorMsg.contains("60 seconds")) {
                        Toast.makeText(ForgetPassword.this, "⏰ OTP already sent! Enter the 6-digit code from your email.", Toast.LENGTH_LONG).show();
                        // SHOW OTP INPUT SINCE OTP WAS ALREADY SENT
                        otpLayout.setVisibility(View.VISIBLE);
                        emailLayout.setVisibility(View.GONE);
                        sendOtpProgress.setVisibility(View.GONE);
                        sendOtpButton.setVisibility(View.VISIBLE);
                        isRequestInProgress = false;

                        // Handle timer for rate-limited case
                        if (countDownTimer == null) {
                            // If no timer is running, start a new one and save the time
                            saveOtpSentTime();
                            startCountdownTimer(5 * 60 * 1000);
                        }
                    } else if (errorMsg.contains("not registered")) {
                        Toast.makeText(ForgetPassword.this, "❌ Email not registered. Please sign up first.", Toast.LENGTH_LONG).show();
                        isRequestInProgress = false;
                    } else if (errorMsg.contains("suspended") || errorMsg.contains("inactive")) {
                        Toast.makeText(ForgetPassword.this, "⚠️ Your account is suspended. Contact support.", Toast.LENGTH_LONG).show();
                        isRequestInProgress = false;
                    } else if (errorMsg.contains("Invalid email")) {
                        Toast.makeText(ForgetPassword.this, "❌ Please enter a valid email address.", Toast.LENGTH_LONG).show();
                        isRequestInProgress = false;
                    } else {
                        Toast.makeText(ForgetPassword.this, "❌ " + errorMsg, Toast.LENGTH_LONG).show();
                        isRequestInProgress = false;
                    }
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
                    isRequestInProgress = false;
                }
            } catch (Exception e) {
                Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
                isRequestInProgress = false;
            }
        } else {
            Toast.makeText(ForgetPassword.this, "🌐 Network Error. Check your connection.", Toast.LENGTH_LONG).show();
            isRequestInProgress = false;
        }
    }

    /**
     * Sends the email and the trimmed six-digit code. This step has no in-flight flag; tapping
     * again cancels the pending verify request by its tag and sends a new one.
     */
    private void verifyOtp(String otp, String email) {
        requestQueue.cancelAll("verify_otp"); // CANCEL PREVIOUS

        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "verify_otp");
            payload.put("email", email);
            payload.put("otp", otp.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Add HMAC headers for security
        try {
            long ts = RequestSigner.nowMillis();
            // Signed the same way as the send step, over the same path, so the server can check
            // each action against one key.
            String signature = RequestSigner.sign("/password_reset_secure.php", ts, payload.toString(), apiKey);

            headers.put("X-Timestamp", String.valueOf(ts));
            headers.put("X-Signature", signature);
            headers.put("API-Key", apiKey);
        } catch (Exception e) {
            System.out.println("Failed to generate HMAC signature: " + e.getMessage());
            headers.put("API-Key", apiKey); // Fallback
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, apiUrl, payload,
                response -> onVerifyOtpResponse(response),
                error -> onVerifyOtpError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<>(headers);
            }
        };

        request.setTag("verify_otp"); // TAG REQUEST

        requestQueue.add(request);
    }

    /**
     * On success, needs both "user_id" and "username"; if either is missing, getInt or getString
     * throws and the catch restores the verify button without a toast.
     */
    private void onVerifyOtpResponse(JSONObject response) {
        try {
            if (response.has("ok") && response.getBoolean("ok")) {
                // The verify button is not restored on success because the code layout is hidden
                // right after.
                verifyOtpProgress.setVisibility(View.GONE);
                // Stored in the field so the reset click can send it; this is the only place
                // userId is set.
                userId = response.getInt("user_id");
                // Get username from server response
                String username = response.getString("username");
                // Shows the account name returned by the server on the password step.
                usernameText.setText("UserName: " + username);
                Toast.makeText(ForgetPassword.this, "OTP Verified Successfully ", Toast.LENGTH_SHORT).show();
                otpLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
            } else {
                verifyOtpProgress.setVisibility(View.GONE);
                verifyOtpButton.setVisibility(View.VISIBLE);
                String errorMsg = response.has("msg") ? response.getString("msg") : "Unknown error";
                Toast.makeText(ForgetPassword.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            verifyOtpProgress.setVisibility(View.GONE);
            verifyOtpButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same error handling as the send step, minus the message mapping: any "msg" from the server
     * is shown as is, otherwise the status code.
     */
    private void onVerifyOtpError(VolleyError error) {
        verifyOtpProgress.setVisibility(View.GONE);
        verifyOtpButton.setVisibility(View.VISIBLE);
        System.out.println("Verify OTP Error: " + error.toString());
        if (error.networkResponse != null) {
            System.out.println("Status Code: " + error.networkResponse.statusCode);
            String responseBody = new String(error.networkResponse.data);
            System.out.println("Response: " + responseBody);
            try {
                JSONObject errObj = new JSONObject(responseBody);
                if (errObj.has("msg")) {
                    String errorMsg = errObj.getString("msg");
                    Toast.makeText(ForgetPassword.this, "❌ " + errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ForgetPassword.this, "🌐 Network Error. Check your connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the userId from verification with the new password, signed like the other steps; a
     * repeat tap cancels the pending reset request by its tag.
     */
    private void resetPassword(String newPassword, int userId) {
        requestQueue.cancelAll("reset_password"); // CANCEL PREVIOUS

        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "reset_password");
            payload.put("user_id", userId);
            payload.put("new_password", newPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Add HMAC headers for security
        try {
            long ts = RequestSigner.nowMillis();
            String signature = RequestSigner.sign("/password_reset_secure.php", ts, payload.toString(), apiKey);
            headers.put("X-Timestamp", String.valueOf(ts));
            headers.put("X-Signature", signature);
            headers.put("API-Key", apiKey);
        } catch (Exception e) {
            System.out.println("Failed to generate HMAC signature: " + e.getMessage());
            headers.put("API-Key", apiKey); // Fallback
        }

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, apiUrl, payload,
                response -> onResetPasswordResponse(response),
                error -> onResetPasswordError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<>(headers);
            }
        };

        request.setTag("reset_password"); // TAG REQUEST

        requestQueue.add(request);
    }

    /**
     * A true "ok" swaps the password layout for the success layout. Otherwise the known server
     * messages are mapped to fixed toasts, first match wins, and the button is restored.
     */
    private void onResetPasswordResponse(JSONObject response) {
        try {
            if (response.has("ok") && response.getBoolean("ok")) {
                successLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
            } else {
                resetPasswordButton.setVisibility(View.VISIBLE);
                resetPasswordProgress.setVisibility(View.GONE);
                String errorMsg = response.has("msg") ? response.getString("msg") : "Unknown error";

                // Either the readable text or the constant name in the message maps to the same
                // six-character notice shown by the client-side check.
                if (errorMsg.contains("at least 6 characters") || errorMsg.contains("PASSWORD_MIN_LENGTH")) {
                    Toast.makeText(ForgetPassword.this, "❌ Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
                } else if (errorMsg.contains("Invalid session")) {
                    Toast.makeText(ForgetPassword.this, "❌ Session expired. Please verify OTP again", Toast.LENGTH_LONG).show();
                } else if (errorMsg.contains("User not found")) {
                    Toast.makeText(ForgetPassword.this, "❌ User account not found", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ " + errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // A reply that cannot be read restores the button with no message.
            resetPasswordButton.setVisibility(View.VISIBLE);
            resetPasswordProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the other error handlers: the "msg" text from an error body is mapped for
     * the length and session cases, otherwise shown raw, with the status code or a network message
     * as fallbacks.
     */
    private void onResetPasswordError(VolleyError error) {
        resetPasswordButton.setVisibility(View.VISIBLE);
        resetPasswordProgress.setVisibility(View.GONE);
        System.out.println("Reset Password Error: " + error.toString());
        if (error.networkResponse != null) {
            System.out.println("Status Code: " + error.networkResponse.statusCode);
            String responseBody = new String(error.networkResponse.data);
            System.out.println("Response: " + responseBody);
            try {
                JSONObject errObj = new JSONObject(responseBody);
                if (errObj.has("msg")) {
                    String errorMsg = errObj.getString("msg");
                    if (errorMsg.contains("at least 6 characters") || errorMsg.contains("PASSWORD_MIN_LENGTH")) {
                        Toast.makeText(ForgetPassword.this, "❌ Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
                    } else {
                        if (errorMsg.contains("Invalid session")) {
                            Toast.makeText(ForgetPassword.this, "❌ Session expired. Please verify OTP again", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ForgetPassword.this, "❌ " + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(ForgetPassword.this, "❌ Server Error: " + error.networkResponse.statusCode, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ForgetPassword.this, "🌐 Network Error. Check your connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the in-memory countdown is cancelled so no tick touches views after destroy; the
        // saved send time stays, and checkExistingTimer resumes from it the next time the screen
        // opens.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
