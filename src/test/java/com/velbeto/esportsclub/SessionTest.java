/*
 * Each test starts signed in and keeps the app's preferences plus the refresh token issued at
 * sign-in, so that a later token can be told apart. Expired tokens are forged from the stored
 * access token: its exp claim is moved into the past and it is signed again with the backend's
 * secret, so it keeps a valid signature. The refresh tests open a tab whose request is refused and
 * accept the dialog that offers a refresh.
 */
package com.velbeto.esportsclub;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.LoginPage;
import com.velbeto.esportsclub.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.account.TokenParser;
import app.account.TokenRefreshManager;
import testsupport.BackendServer;
import testsupport.TestSession;

/** The session: refresh on an expired token, a refused refresh, the timer, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    static {
        BackendServer.start();
    }

    private SharedPreferences prefs;
    private String refreshToken;

    @Before
    public void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        TestSession.signIn(app);
        prefs = app.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        refreshToken = prefs.getString("refresh_token", null);
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestRunsAgain() throws Exception {
        // The expired token is built before anything is stored, since the forging reads the
        // current access token.
        String expired = expiredToken();
        prefs.edit().putString("access_token", expired).commit();
        // Log lines before this point are skipped, so only requests made during this test count.
        int logged = BackendServer.logLines().size();
        refreshFromTab(R.id.navMyMatches);
        // A 200 on the matches request shows it ran again after the refresh.
        waitFor(() -> BackendServer.logLines().stream().skip(logged)
                .anyMatch(l -> l.contains("GET /get_my_matches.php") && l.contains("\" 200 ")));
        // Both tokens must have been replaced.
        assertNotEquals(refreshToken, prefs.getString("refresh_token", null));
        assertNotEquals(expired, prefs.getString("access_token", null));
    }

    @Test
    public void refusedRefreshEndsAtSignIn() throws Exception {
        // The server never issued this refresh token, so the refresh accepted in the dialog is
        // refused.
        prefs.edit().putString("access_token", expiredToken()).putString("refresh_token", "revoked").commit();
        MainActivity main = refreshFromTab(R.id.navResults);
        waitFor(() -> StartTest.nextStarted(main, LoginPage.class) != null);
        // The refused refresh removed the access token from the preferences.
        assertFalse(prefs.contains("access_token"));
    }

    @Test
    public void signOutFromTheWalletTabClearsThePrefsAndReturnsToSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.navWallet);
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-out button exists only after the idle above commits the wallet fragment.
        main.findViewById(R.id.logoutButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every stored preference is gone, not only the tokens.
        assertEquals(0, prefs.getAll().size());
        assertNotNull(StartTest.nextStarted(main, LoginPage.class));
    }

    @Test
    public void timerRefreshesAndSavesBothTokens() throws Exception {
        // This value is not a token at all. The assertions only check that the timer replaced both
        // tokens.
        prefs.edit().putString("access_token", "old").commit();
        TokenRefreshManager.getInstance(RuntimeEnvironment.getApplication()).startRefreshIfNeeded();
        // Twenty-five minutes of virtual time run any refresh scheduled within that window. The
        // wait below then covers the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        waitFor(() -> !refreshToken.equals(prefs.getString("refresh_token", null)));
        // The user id read back from the saved tokens is 1.
        assertEquals(1, TokenParser.readUserId(prefs));
    }

    /** Opens the tab, whose request is refused, and accepts the refresh offered. */
    private MainActivity refreshFromTab(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(tab);
        // Waits for the androidx dialog, not the framework one used for sign-out, and only once it
        // is on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    /** The stored access token re-signed as the server does, with exp a minute ago. */
    private String expiredToken() throws Exception {
        // A JWT is header.claims.signature. Only the claims part is changed; the header is kept as
        // it was.
        String[] parts = prefs.getString("access_token", "").split("\\.");
        org.json.JSONObject claims = new org.json.JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        // exp is in seconds. For example, with the clock at 5,000,000 ms the claim becomes 4940.
        String body = b64(claims.put("exp", System.currentTimeMillis() / 1000 - 60).toString());
        Mac mac = Mac.getInstance("HmacSHA256");
        // This is HMAC-SHA256 over header.claims with the backend's secret, which is the HS256
        // signature of a JWT.
        mac.init(new SecretKeySpec(BackendServer.JWT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sig = mac.doFinal((parts[0] + "." + body).getBytes(StandardCharsets.UTF_8));
        // JWT segments are encoded as URL-safe base64 with no padding or line breaks.
        return parts[0] + "." + body + "." + Base64.encodeToString(sig, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String b64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
