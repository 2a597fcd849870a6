/*
 * Follows the app from launch: the launcher handing off to sign-in when nothing is stored, good,
 * wrong and empty credentials, the four bottom-navigation tabs, and the update screen a signed-in
 * start opens. The update tests sign in, let the launcher start the update activity, then build it
 * from that exact intent so it gets the offered version. nextStarted is also used by SessionTest
 * to find one screen among several started intents.
 */
package com.velbeto.esportsclub;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.DownloadNewActivity;
import com.velbeto.esportsclub.Activity.LoginPage;
import com.velbeto.esportsclub.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.home.HomeFragment;
import app.home.MatchListFragment;
import app.home.SettingsFragment;
import app.home.WalletFragment;
import testsupport.BackendServer;
import testsupport.TestSession;

/** The app's start: sign-in, the four tabs, and the update offered at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        BackendServer.start();
    }

    @Test
    public void withoutSessionTheLauncherOpensSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored, the launcher finishes during setup and starts the sign-in page
        // instead.
        assertTrue(main.isFinishing());
        assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodSignInReachesTheFourTabs() throws Exception {
        LoginPage login = signIn("rahim@example.com", "rahim123");
        waitFor(login::isFinishing);
        // The launcher is built from the intent the finished sign-in page started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.mainBottomNav);
        int[] tabs = {R.id.navHome, R.id.navMyMatches, R.id.navResults, R.id.navWallet};
        // This array runs parallel to tabs: index i holds the fragment expected after selecting
        // tabs[i].
        Class<?>[] screens = {HomeFragment.class, MatchListFragment.class, SettingsFragment.class, WalletFragment.class};
        for (int i = 0; i < 4; i++) {
            nav.setSelectedItemId(tabs[i]);
            // Fragment transactions commit on the main looper, which is idled before looking up
            // the shown fragment.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
            assertEquals(screens[i], shown.getClass());
        }
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        LoginPage login = signIn("rahim@example.com", "wrong-password");
        // Waits for any toast first, then requires the exact text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves the page open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // Counting lines first lets the check below look only at requests made after this point.
        int logged = BackendServer.logLines().size();
        LoginPage login = signIn("rahim@example.com", "");
        EditText password = login.findViewById(R.id.loginPasswordInput);
        // The error is already set when performClick returns.
        assertEquals("This field is required", password.getError().toString());
        assertTrue(BackendServer.logLines().stream().skip(logged).noneMatch(l -> l.contains("auth_login")));
    }

    @Test
    public void newerVersionIsOfferedAndInstallDownloadsAndStartsTheInstaller() throws Exception {
        DownloadNewActivity update = offeredUpdate();
        update.installButton.performClick();
        Intent[] installer = new Intent[1];
        // Each pass idles the looper 200 ms and takes one started intent, keeping it only if it is
        // ACTION_VIEW.
        for (long end = System.currentTimeMillis() + 10000; installer[0] == null; Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(update).getNextStartedActivity();
            installer[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        // Progress reads downloaded size over total, so a finished download ends with the 0.3 MB
        // total.
        assertTrue(update.sizeText.getText().toString().endsWith(" MB / 0.3 MB"));
        assertEquals("100%", update.percentText.getText().toString());
        Uri apk = installer[0].getData();
        // The APK is handed over as a content URI under the app's provider authority.
        assertEquals("content://com.velbeto.esportsclub.provider", apk.getScheme() + "://" + apk.getAuthority());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
    }

    @Test
    public void aDownloadThatCannotBeSavedSaysSoAndClosesItsDialog() throws Exception {
        DownloadNewActivity update = offeredUpdate();
        // a folder where the APK is to be saved: writing the download fails
        assertTrue(new File(update.getExternalFilesDir(null), "downloaded_app.apk").mkdirs());
        update.installButton.performClick();
        waitFor(() -> "Download failed!".equals(update.statusText.getText().toString()));
        // Two seconds of looper time let any delayed dismissal of the dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(update.progressDialog.isShowing());
    }

    /** Signs in, starts the app and opens the newer version it offers. */
    private static DownloadNewActivity offeredUpdate() throws Exception {
        // Signing in first keeps the launcher from going to the sign-in page.
        TestSession.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] offer = new Intent[1];
        // The array gives the lambda somewhere to store the intent it finds.
        waitFor(() -> (offer[0] = nextStarted(main, DownloadNewActivity.class)) != null);
        // The offer carries the newer version as an extra.
        assertEquals("2.1.0", offer[0].getStringExtra("version"));
        return Robolectric.buildActivity(DownloadNewActivity.class, offer[0]).setup().get();
    }

    /**
     * Returns right after the click; callers wait for the outcome themselves.
     */
    private static LoginPage signIn(String email, String password) {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmailInput)).setText(email);
        ((EditText) login.findViewById(R.id.loginPasswordInput)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** The next activity started from this one that is of the given class, or null. */
    static Intent nextStarted(android.app.Activity from, Class<?> wanted) {
        // Each intent read is removed from the queue, including ones that do not match, so a later
        // call will not see them.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) {
                return i;
            }
        }
        // The queue ran out without a match.
        return null;
    }
}
