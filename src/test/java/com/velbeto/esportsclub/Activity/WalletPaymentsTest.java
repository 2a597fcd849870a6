/*
 * Robolectric tests for adding money, withdrawing and editing the profile against the local
 * backend, which is started in the static block. Each open helper signs in, builds its screen and
 * waits until the first server data is shown. Wallet effects are checked on the server through
 * serverWallet, using the token currently stored in preferences. dialog() returns the app's result
 * dialogs as "title: message", and the tests match its start or end. Request-log counts show that
 * local validation refuses input before any request is sent.
 */
package com.velbeto.esportsclub.Activity;

import static app.home.WalletFragmentTest.serverWallet;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velbeto.esportsclub.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackendServer;
import testsupport.TestSession;

/** Adding money, withdrawing and the profile, each opened by the intent the app sends. */
@RunWith(RobolectricTestRunner.class)
public class WalletPaymentsTest {
    static {
        BackendServer.start();
    }

    /**
     * Read fresh on every call because a password change replaces the stored token.
     */
    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", 0).getString("access_token", null);
    }

    /** Waits for a shown result or message dialog, dismisses it and returns its title and message. */
    private static String dialog() throws InterruptedException {
        // Only a dialog that has a dialogMessage view counts, which leaves out progress dialogs.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialogMessage) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // Dismissing is needed: otherwise the next call would find the same dialog still showing
        // and return it again before the new one appears.
        d.dismiss();
        return ((TextView) d.findViewById(R.id.dialogTitle)).getText() + ": " + ((TextView) d.findViewById(R.id.dialogMessage)).getText();
    }

    private static long addMoneyRequests() {
        // Counts every request to the endpoint, whatever its parameters.
        return BackendServer.logLines().stream().filter(l -> l.contains("/addmoneyauto.php")).count();
    }

    private static AddMoneyPage openAddMoney() throws InterruptedException {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        AddMoneyPage page = Robolectric.buildActivity(AddMoneyPage.class).setup().get();
        // The bKash number appears only after the payment instructions have loaded, so this marks
        // the page as ready.
        waitFor(() -> "01710000001".equals(page.bkashNumberText.getText().toString()));
        return page;
    }

    @Test
    public void addMoneyCreditsAMatchingTransactionOnceAndRefusesUnknownOrUsedOnes() throws Exception {
        AddMoneyPage page = openAddMoney();
        // the seeded instructions hide Rocket
        assertEquals(View.GONE, page.rocketOption.getVisibility());
        assertEquals("01810000002", page.nagadNumberText.getText().toString());
        // The balance is read first because other tests may already have changed this wallet.
        int before = serverWallet(token()).getInt("balance");

        // Choosing bKash shows its own layout and hides the card listing the methods.
        page.bkashOption.performClick();
        assertEquals(View.VISIBLE, page.bkashLayout.getVisibility());
        assertEquals(View.GONE, page.methodsCard.getVisibility());
        // Tapping the number card copies the number to the clipboard.
        page.bkashCard.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("01710000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.bkashTxnInput.setText("BK7A1X9Q2M");
        page.bkashSubmit.performClick();
        // A transaction ID that matches a seeded payment credits 200 TK.
        assertTrue(dialog().endsWith(": 200 TK added to your wallet"));
        assertEquals(before + 200, serverWallet(token()).getInt("balance"));

        // Resubmitting the same ID, and then an unknown ID, are both refused, so the balance stays
        // at before + 200 and the payment is credited only once.
        page.bkashSubmit.performClick();
        assertTrue(dialog().endsWith(": This transaction ID has already been used"));
        page.bkashTxnInput.setText("NOSUCHTXN1");
        page.bkashSubmit.performClick();
        assertTrue(dialog().endsWith(": No bkash payment found with transaction ID NOSUCHTXN1"));
        assertEquals(before + 200, serverWallet(token()).getInt("balance"));
    }

    @Test
    public void addMoneyRefusesBeforeAnyRequestWithoutAMethodOrWithAnotherMethodsButton() throws Exception {
        AddMoneyPage page = openAddMoney();
        // Snapshot of the request count, compared at the end to show that both refusals below
        // stayed on the device.
        long requests = addMoneyRequests();
        page.nagadTxnInput.setText("NG55K2L8P1");
        // No method has been chosen yet, so submitting is refused.
        page.nagadSubmit.performClick();
        // "choose a payment method"
        assertTrue(dialog().startsWith("\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1 \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8: "));
        page.bkashOption.performClick();
        // With bKash chosen, the Nagad submit button is refused as the wrong method.
        page.nagadSubmit.performClick();
        // "wrong payment method"
        assertTrue(dialog().startsWith("\u09ad\u09c1\u09b2 \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09c7\u09a5\u09a1: "));
        assertEquals(requests, addMoneyRequests());
    }

    private static MyWithdraw openWithdraw() throws InterruptedException {
        // This test signs in as a different seeded user from the add-money tests.
        TestSession.signIn(RuntimeEnvironment.getApplication(), "sumi@example.com", "sumi1234");
        MyWithdraw withdraw = Robolectric.buildActivity(MyWithdraw.class).setup().get();
        // Waits for both the balance text and the referral message, so the screen has finished its
        // loads.
        waitFor(() -> withdraw.balanceView.getText().length() > 0 && withdraw.referMessageView.isShown());
        return withdraw;
    }

    @Test
    public void withdrawSendsTheRequestAndShowsTheNewBalance() throws Exception {
        MyWithdraw withdraw = openWithdraw();
        // Withdrawals are checked against withdrawableamount, not balance.
        int before = serverWallet(token()).getInt("withdrawableamount");
        assertEquals("BDT " + before, withdraw.balanceView.getText().toString());
        assertTrue(withdraw.referMessageView.getText().toString().startsWith("Invite friends"));

        withdraw.nagadCard.performClick();
        withdraw.mobileNumberInput.setText("01811000003");
        withdraw.amountInput.setText("100");
        withdraw.submitButton.performClick();
        // The screen finishes itself after a successful withdrawal; the toast carries the new
        // transaction ID, which begins with WD.
        waitFor(withdraw::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Withdrawal successful. TXNID: WD"));
        assertEquals(before - 100, serverWallet(token()).getInt("withdrawableamount"));
    }

    @Test
    public void withdrawRefusesMissingInputLocallyAndShowsEachServerRefusal() throws Exception {
        MyWithdraw withdraw = openWithdraw();
        // Without a method and then without the fields, the screen refuses with toasts and shows
        // no dialog.
        withdraw.submitButton.performClick();
        assertEquals("Please select a payment method", ShadowToast.getTextOfLatestToast());
        withdraw.bkashCard.performClick();
        withdraw.submitButton.performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

        // Each row holds a number, an amount and the start of the server's refusal; the last one
        // is only a prefix because the message goes on with the balance.
        String[][] refusals = {{"01811000003", "50", "Minimum withdraw amount is 100 TK"},
                {"12345", "100", "Enter a valid 11-digit mobile number"},
                {"01811000003", "999999", "Insufficient withdrawable balance: "}};
        for (String[] r : refusals) {
            withdraw.mobileNumberInput.setText(r[0]);
            withdraw.amountInput.setText(r[1]);
            withdraw.submitButton.performClick();
            assertTrue(dialog().startsWith("Withdrawal Failed: " + r[2]));
        }
    }

    @Test
    public void withdrawRefusesAnAmountThatIsNoWholeNumberOnSubmitAndOnRetry() throws Exception {
        MyWithdraw withdraw = openWithdraw();
        withdraw.bkashCard.performClick();
        withdraw.mobileNumberInput.setText("01811000003");
        // Eleven digits exceed the int maximum of 2147483647, and this value gets the same local
        // toast as the fractional amount below.
        withdraw.amountInput.setText("99999999999");
        withdraw.submitButton.performClick();
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());

        // the dialog a failed connection leaves; the amount is changed before Retry
        withdraw.showMessageDialog("Network Error", "Please check your network connection and try again", true);
        withdraw.amountInput.setText("150.5");
        // Retry validates the current input again, so the changed amount is refused as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.retryButton).performClick();
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        // The progress dialog never showed, which means no request was started.
        assertFalse(withdraw.progressDialog.isShowing());
    }

    private static MyProfileSection openProfile() throws InterruptedException {
        TestSession.signIn(RuntimeEnvironment.getApplication(), "sumi@example.com", "sumi1234");
        MyProfileSection profile = Robolectric.buildActivity(MyProfileSection.class).setup().get();
        // The username is filled in only after the profile has loaded.
        waitFor(() -> "sumi".equals(profile.usernameInput.getText().toString()));
        return profile;
    }

    @Test
    public void profileLoadsSavesAndChangesThePasswordKeepingTheNewToken() throws Exception {
        MyProfileSection profile = openProfile();
        assertEquals("sumi@example.com", profile.emailInput.getText().toString());
        profile.phoneInput.setText("01711000033");
        profile.saveProfileButton.performClick();
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Kept so the test can show that the password change replaced it.
        String oldToken = token();
        // the same password again: the server still issues a new token and revokes the old one
        profile.currentPasswordInput.setText("sumi1234");
        profile.newPasswordInput.setText("sumi1234");
        profile.confirmPasswordInput.setText("sumi1234");
        profile.changePasswordButton.performClick();
        // The password fields are cleared only on success, so an empty current-password field
        // marks completion.
        waitFor(() -> profile.currentPasswordInput.getText().length() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password updated successfully. All other devices"));
        assertNotEquals(oldToken, token());
        // the stored new token is the one that works now
        assertEquals("01711000033", phone(token()));
    }

    @Test
    public void profileOfAUserWithoutPhoneShowsTheFieldEmptyAndSavesWithoutIt() throws Exception {
        MyProfileSection profile = openProfile();
        // the server's answer for a user who never set a phone
        profile.onProfileLoaded(new ProgressDialog(profile), new JSONObject(
                "{\"success\":true,\"user\":{\"username\":\"sumi\",\"email\":\"sumi@example.com\",\"phone\":null}}"));
        // A null phone leaves the field empty instead of showing the text "null", and saving still
        // succeeds.
        assertEquals("", profile.phoneInput.getText().toString());
        profile.saveProfileButton.performClick();
        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String phone(String token) throws Exception {
        // BackendServer.start() returns the base URL here, so the request goes straight to the
        // backend and bypasses the app.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + "/fetch_user_update.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write("{\"action\":\"fetch_user\"}".getBytes());
        // Reads user.phone from the JSON reply to the fetch_user action.
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("user").getString("phone");
    }

    @Test
    public void passwordChangeNeedsEveryFieldAMatchingConfirmationAndTheRightCurrentPassword() throws Exception {
        MyProfileSection profile = openProfile();
        profile.currentPasswordInput.setText("sumi1234");
        // Only the current password is set, so the empty-field check fires first.
        profile.changePasswordButton.performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        profile.newPasswordInput.setText("newpass1");
        profile.confirmPasswordInput.setText("newpass2");
        // The two new passwords differ, so the mismatch check fires before any request.
        profile.changePasswordButton.performClick();
        assertEquals("New password and confirm password do not match", ShadowToast.getTextOfLatestToast());

        // Once the passwords match, the wrong current password reaches the server, which refuses
        // it.
        profile.currentPasswordInput.setText("wrongpass");
        profile.confirmPasswordInput.setText("newpass1");
        profile.changePasswordButton.performClick();
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the current-password field is left filled, unlike on success.
        assertEquals("wrongpass", profile.currentPasswordInput.getText().toString());
    }
}
