/*
 * Covers two flows through the reset screen. Both run against a backend this class launches for
 * itself before its tests and closes after them. The first runs the whole reset and proves it by
 * signing in with the new password. The second shows that after a refused send, the screen still
 * applies its send cooldown but gives back the button and hides the spinner. Each reset screen is
 * reached as a user would reach it, through the sign-in page's link.
 */
package com.velbeto.esportsclub;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeto.esportsclub.Activity.ForgetPassword;
import com.velbeto.esportsclub.Activity.LoginPage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackendServer;

/** Password reset from the sign-in screen's link: code by mail, verify, new password, sign in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    static {
        BackendServer.start();
    }

    private static final String EMAIL = "jamal@example.com";
    /** Not jamal's seeded password, so only a reset that took effect lets the final sign-in pass. */
    private static final String NEW_PASSWORD = "jamal-new-pass";

    /** A server of this test's own: other tests sign jamal in with the seeded password. */
    private static BackendServer.Own server;

    @BeforeClass
    public static void useOwnServer() {
        server = BackendServer.launch().use();
    }

    @AfterClass
    public static void backToTheSharedServer() {
        server.close();
    }

    @Test
    public void resetWithTheMailedCodeThenSignInWithTheNewPassword() throws Exception {
        ForgetPassword reset = openResetFromSignIn();
        // the form keeps its padding from the screen's edges beside the insets listener's
        shadowOf(Looper.getMainLooper()).idle();
        // These are the email field's window coordinates. Both being above zero shows the form is
        // not drawn flush against the top-left corner.
        int[] at = new int[2];
        find(reset, R.id.emailInput).getLocationInWindow(at);
        assertTrue(at[0] > 0 && at[1] > 0);
        this.<EditText>find(reset, R.id.emailInput).setText(EMAIL);
        find(reset, R.id.sendOtpButton).performClick();
        waitFor(() -> find(reset, R.id.otpLayout).getVisibility() == View.VISIBLE);

        // This is the code the server generated for this address. It is split into six single
        // characters, one per digit box, so a shorter code would make substring throw.
        String otp = server.lastOtp(EMAIL);
        int[] digits = {R.id.otpDigit1, R.id.otpDigit2, R.id.otpDigit3, R.id.otpDigit4, R.id.otpDigit5, R.id.otpDigit6};
        for (int i = 0; i < 6; i++) {
            this.<EditText>find(reset, digits[i]).setText(otp.substring(i, i + 1));
        }
        find(reset, R.id.verifyOtpButton).performClick();
        waitFor(() -> find(reset, R.id.passwordLayout).getVisibility() == View.VISIBLE);
        // After verification, the screen shows the account name the server matched to the email.
        assertEquals("UserName: jamal", this.<TextView>find(reset, R.id.usernameText).getText().toString());

        this.<EditText>find(reset, R.id.passwordInput).setText(NEW_PASSWORD);
        find(reset, R.id.resetPasswordButton).performClick();
        waitFor(() -> find(reset, R.id.successLayout).getVisibility() == View.VISIBLE);

        // A second send within 60 s: the reopened screen shows the wait countdown instead.
        ForgetPassword again = openResetFromSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        Button send = find(again, R.id.sendOtpButton);
        assertFalse(send.isEnabled());
        // The button's text is the failure message, so a mismatch shows what the button read.
        assertTrue(send.getText().toString(), send.getText().toString().startsWith("WAIT (0"));

        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        this.<EditText>find(login, R.id.loginEmailInput).setText(EMAIL);
        this.<EditText>find(login, R.id.loginPasswordInput).setText(NEW_PASSWORD);
        find(login, R.id.loginButton).performClick();
        // A successful sign-in finishes the page. Only then is the stored token checked.
        waitFor(login::isFinishing);
        assertTrue(login.getSharedPreferences("MyAppPrefs", 0).contains("access_token"));
    }

    @Test
    public void sendingAgainSoonAfterAFailedSendGivesTheButtonBack() throws Exception {
        ForgetPassword reset = openResetFromSignIn();
        this.<EditText>find(reset, R.id.emailInput).setText("nobody@example.com");
        find(reset, R.id.sendOtpButton).performClick();
        // The address is unknown to the backend, so the first send is refused with this toast.
        waitFor(() -> "❌ Email not registered. Please sign up first.".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(600); // past the button's 500 ms guard against double taps
        find(reset, R.id.sendOtpButton).performClick();
        // The second click is answered at once with the wait toast; no waiting happens before this
        // check.
        assertEquals("⏰ Please wait 60 seconds before requesting another OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(reset, R.id.sendOtpButton).getVisibility());
        assertEquals(View.GONE, find(reset, R.id.sendOtpProgress).getVisibility());
    }

    private ForgetPassword openResetFromSignIn() {
        // The reset screen is built from the intent the sign-in page started, so it receives
        // whatever that page put into it.
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        find(login, R.id.forgotPasswordText).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ForgetPassword.class, next).setup().get();
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(android.app.Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

}
