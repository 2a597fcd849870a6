/*
 * Tests MainActivity's wallet tab under Robolectric against the local backend, signed in with the
 * default test session. openTab builds MainActivity, selects the wallet item and waits until the
 * fetched wallet has been cached and painted. Each test then reads the fragment's view fields
 * directly. Expected figures come from serverWallet, which asks the same backend, so the checks
 * hold whatever earlier tests did to the account. Started activities are taken from the host's
 * shadow, and the update screen MainActivity may open first is skipped.
 */
package app.home;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.AllRules;
import com.velbeto.esportsclub.Activity.DeveloperActivity;
import com.velbeto.esportsclub.Activity.DownloadNewActivity;
import com.velbeto.esportsclub.Activity.MainActivity;
import com.velbeto.esportsclub.Activity.MyProfileSection;
import com.velbeto.esportsclub.Activity.MyWithdraw;
import com.velbeto.esportsclub.Activity.ReferandEarn;
import com.velbeto.esportsclub.Activity.TopPlayers;
import com.velbeto.esportsclub.Activity.WalletLandingView;
import com.velbeto.esportsclub.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.Wallet;
import testsupport.BackendServer;
import testsupport.TestSession;

/** The wallet tab of MainActivity, started signed in as rahim. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    static {
        BackendServer.start();
    }

    /** The wallet as the server has it now (other tests may have changed rahim's figures). */
    public static JSONObject serverWallet(String token) throws Exception {
        // start() is called here for the base address it returns, with the wallet endpoint
        // appended.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + "/get_wallet_balance.php").openConnection();
        // The bearer token makes the backend answer with the wallet of the account that token
        // belongs to.
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            // The wallet arrives as a JSON string under data, so it is parsed twice: first the
            // envelope, then the string it holds.
            return new JSONObject(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data"));
        }
    }

    private MainActivity host;

    private WalletFragment openTab() throws InterruptedException {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.navWallet);
        // The fragment swap happens on a later looper pass, so the test polls until the container
        // holds a WalletFragment.
        waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof WalletFragment);
        WalletFragment tab = (WalletFragment) host.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        // the row's listener is set once the fetched wallet is cached and repainted from the cache
        waitFor(() -> tab.referLayout.hasOnClickListeners() && tab.emailText.getText().toString().contains("@"));
        return tab;
    }

    /** Clicks the row and checks the screen it opens (MainActivity's update check may open its own first). */
    private Intent opens(View row, Class<?> screen) {
        row.performClick();
        Intent next;
        do {
            next = shadowOf(host).getNextStartedActivity();
        } while (next.getComponent().getClassName().equals(DownloadNewActivity.class.getName()));
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void walletTabShowsTheServersFiguresAndEachRowOpensItsScreen() throws Exception {
        WalletFragment tab = openTab();
        // The token is read from the fragment's own preferences, the same one the app used for its
        // fetch.
        JSONObject w = serverWallet(tab.prefs.getString("access_token", null));
        // the balance shown is balance + withdrawable amount
        assertEquals("BDT " + (w.getInt("balance") + w.getInt("withdrawableamount")), tab.balanceText.getText().toString());
        assertEquals(String.valueOf(w.getInt("amountwon")), tab.winningsText.getText().toString());
        assertEquals(String.valueOf(w.getInt("totalplayed")), tab.playedText.getText().toString());
        assertEquals("rahim", tab.usernameText.getText().toString());
        assertEquals("UID: 1", tab.uidText.getText().toString());
        assertEquals("Email: rahim@example.com", tab.emailText.getText().toString());

        opens(tab.walletLayout, WalletLandingView.class);
        opens(tab.withdrawLayout, MyWithdraw.class);
        opens(tab.profileLayout, MyProfileSection.class);
        opens(tab.topPlayersLayout, TopPlayers.class);
        opens(tab.rulesLayout, AllRules.class);
        opens(tab.developerLayout, DeveloperActivity.class);
        // The refer screen also gets the username as its name extra.
        assertEquals("rahim", opens(tab.referLayout, ReferandEarn.class).getStringExtra("name"));
    }

    @Test
    public void aChangedWalletRowIsRepaintedWithBothAmountsSummed() throws Exception {
        WalletFragment tab = openTab();
        // The wallet is cached from a separate thread, and the view changes later, so the test
        // waits for the balance. Of the new figures, 120 and 30 are the two amounts summed to BDT
        // 150, 7 shows as winnings and 3 as matches played.
        new Thread(() -> tab.cacheWalletData(new Wallet(1, "rahim", 7, 120, 0, 0, 0, 3, 0, 30, -1))).start();
        waitFor(() -> "BDT 150".equals(tab.balanceText.getText().toString()));
        assertEquals("7", tab.winningsText.getText().toString());
        assertEquals("3", tab.playedText.getText().toString());
    }

    @Test
    public void uidCopyCopiesTheNumberAndRefusesThePlaceholder() throws Exception {
        WalletFragment tab = openTab();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the number after the UID label, here 1, and a toast confirms it.
        tab.copyUidLayout.performClick();
        assertEquals("1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("UID copied", ShadowToast.getTextOfLatestToast());

        // A known clip goes in first, so the test can show that the refusal leaves the clipboard
        // unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("x", "before"));
        // The placeholder is written straight into the view. The refusal that follows shows the
        // copy reads the displayed UID text.
        tab.uidText.setText("UID: -");
        tab.copyUidLayout.performClick();
        assertEquals("UID unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals("before", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void walletAnswersThatArriveAfterTheTabIsLeftShowNothing() throws Exception {
        WalletFragment tab = openTab();
        ((BottomNavigationView) host.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.navHome);
        // Switching to the home tab removes the wallet fragment, and a null context shows it has
        // been detached.
        waitFor(() -> tab.getContext() == null);
        int toasts = ShadowToast.shownToastCount();
        // a refused wallet, then an expired session, as Volley delivers them to the left tab
        tab.onWalletResponse(new JSONObject().put("success", false));
        tab.onWalletError(new AuthFailureError(new NetworkResponse(401, new byte[0], false, 0, new ArrayList<>())));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
