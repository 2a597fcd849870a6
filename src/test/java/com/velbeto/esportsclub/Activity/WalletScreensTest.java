/*
 * Robolectric tests for the screens reached from the wallet tab: the wallet summary with its
 * history list, HistoryAdapter's date formatting and status colours, the top players list, rules
 * chosen by game chip, the developer screen and the referral screens. The static block starts the
 * backend. For lists whose rows are read, each test measures and lays out the RecyclerView with
 * tall bounds so that every needed position has a bound holder without a real window. The rules
 * test first writes game cards into the Room database that AllRules reads from.
 */
package com.velbeto.esportsclub.Activity;

import static app.home.WalletFragmentTest.serverWallet;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapter.HistoryAdapter;
import app.account.GameCard;
import app.account.PaymentTransaction;
import app.account.Support;
import testsupport.BackendServer;
import testsupport.TestSession;

/** The screens the wallet tab's rows open, each from the plain intent its row sends. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    static {
        BackendServer.start();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void walletScreenShowsTheSummedBalanceAndTheHistoryAndOpensAddMoneyAndWithdraw() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        WalletLandingView wallet = Robolectric.buildActivity(WalletLandingView.class).setup().get();
        String token = wallet.getSharedPreferences("MyAppPrefs", 0).getString("access_token", null);
        org.json.JSONObject w = serverWallet(token);
        // The shown balance is the sum of both server amounts, so 500 and 300 would be shown as
        // "BDT 800".
        String balance = "BDT " + (w.getInt("balance") + w.getInt("withdrawableamount"));
        waitFor(() -> balance.equals(wallet.balanceText.getText().toString()) && !wallet.history.isEmpty());

        // rahim's seeded withdraw that is still pending, as its row shows it
        int at = 0;
        while (!"WD10000003".equals(wallet.history.get(at).getTxnid())) at++;
        RecyclerView list = wallet.historyList;
        // Unspecified measure specs followed by a 1080 by 5000 layout bind the holders without a
        // window.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        // The serial number shown is the 1-based position.
        assertEquals(String.valueOf(at + 1), text(row, R.id.serialText));
        assertEquals("TK 100", text(row, R.id.txnAmount));
        assertEquals("pending", text(row, R.id.txnStatus));
        assertEquals("bKash", text(row, R.id.txnMethod));
        assertEquals("A/N: 01711000001", text(row, R.id.txnNote));
        // Only the end is checked; the time appears in 12-hour form with seconds and AM or PM.
        assertTrue(text(row, R.id.timeText).endsWith(" 9:15:30 PM"));

        wallet.findViewById(R.id.addMoneyButton).performClick();
        // Each button starts its screen, and the recorded intent names that activity's class.
        assertEquals(AddMoneyPage.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.withdrawButton).performClick();
        assertEquals(MyWithdraw.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyDatesAreReadInEachKnownPatternAndOthersShownAsTheyAre() {
        // formatDate needs no rows, so an empty list is enough.
        HistoryAdapter adapter = new HistoryAdapter(new ArrayList<>());
        // Each known pattern is written as day-month-year with a 12-hour time; inputs without
        // seconds get ":00", a slashed input is read month first, a time on its own falls on the
        // epoch's first day, and unparseable or empty text is returned unchanged.
        String[][] cases = {
                {"2024-03-05 14:30:00", "05-03-2024 2:30:00 PM"}, {"2024-03-05 9:05:07", "05-03-2024 9:05:07 AM"},
                {"05-03-2024 14:30:00", "05-03-2024 2:30:00 PM"}, {"03/05/2024 14:30:00", "05-03-2024 2:30:00 PM"},
                {"2024-03-05 14:30", "05-03-2024 2:30:00 PM"}, {"05-03-2024 9:30", "05-03-2024 9:30:00 AM"},
                {"14:30:00", "01-01-1970 2:30:00 PM"}, {"yesterday", "yesterday"}, {"", ""}};
        // The input is the assertion message, so a failure names the case.
        for (String[] c : cases) assertEquals(c[0], c[1], adapter.formatDate(c[0]));
    }

    @Test
    public void historyRowsAreColouredByStatus() {
        // Built without setup because only a context is needed to inflate rows and resolve
        // colours; setTheme gives it the app theme first.
        WalletLandingView screen = Robolectric.buildActivity(WalletLandingView.class).get();
        screen.setTheme(R.style.AppTheme);
        List<PaymentTransaction> rows = new ArrayList<>();
        for (String status : Arrays.asList("pending", "credited", "success", "debited", "rejected")) {
            rows.add(new PaymentTransaction(50, "2024-03-05 14:30:00", "bkash", status, "", "AddMoney", "TX" + status));
        }
        HistoryAdapter adapter = new HistoryAdapter(rows);
        int pending = ContextCompat.getColor(screen, R.color.statusPending);
        int credited = ContextCompat.getColor(screen, R.color.statusCredited);
        int debited = ContextCompat.getColor(screen, R.color.statusDebited);
        // Credited and success get a " + " prefix and debited a " - " prefix; success shares the
        // credited colour and rejected shares the debited one.
        String[] shown = {"pending", " + credited", " + success", " - debited", "rejected"};
        int[] colour = {pending, credited, credited, debited, debited};
        for (int i = 0; i < rows.size(); i++) {
            // A fresh holder for each row, so nothing from a previous bind carries over.
            HistoryAdapter.HistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(shown[i], holder.status.getText().toString());
            assertEquals(colour[i], holder.status.getCurrentTextColor());
            assertEquals(colour[i], holder.amount.getCurrentTextColor());
            // The note line shows the row's transaction ID.
            assertEquals("TxnID: TX" + rows.get(i).getStatus(), holder.note.getText().toString());
        }
        // The colour checks would prove nothing if two statuses shared a colour.
        assertTrue(pending != credited && credited != debited && pending != debited);
    }

    @Test
    public void topPlayersAreRankedByWinningsWithMedalsForTheFirstThree() throws Exception {
        TopPlayers top = Robolectric.buildActivity(TopPlayers.class).setup().get();
        // No session is signed in here; the list loads anyway.
        waitFor(() -> !top.winners.isEmpty());
        RecyclerView list = top.findViewById(R.id.topPlayersList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The first three ranks are symbols and the fourth is a plain number.
        String[] rank = {"\uD83C\uDFC5", "\uD83E\uDD48", "\uD83E\uDD49", "4"};
        String[] name = {"sumi", "karim", "rahim", "jamal"};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rank[i], text(row, R.id.leaderboardRank));
            assertEquals(name[i], text(row, R.id.leaderboardUsername));
        }
        assertEquals("2450 TK", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.leaderboardAmount));
        // Exactly four rows, so the suspended seeded user is left out.
        assertEquals(4, top.winners.size()); // the suspended user is not listed
    }

    @Test
    public void rulesOfferOneChipPerVisibleGameAndShowTheChosenGamesRules() throws Exception {
        // the game cards as HomeFragment stores them from get_game_cards.php
        GameCardDatabase db = GameCardDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room rejects queries on the main thread by default, so the insert runs on its own thread
        // and join waits until the rows are stored.
        Thread save = new Thread(() -> db.gameCardDao().insertAll(Arrays.asList(
                new GameCard(1, "BR MATCH", "BR", "", "freefire", "FREE FIRE", "t", 1, 1, 1),
                new GameCard(3, "CLASH SQUAD", "CS", "", "freefirecs", "FREE FIRE", "t", 2, 3, 1),
                new GameCard(7, "VALORANT", "SOON", "", "valorant", "OTHER GAMES", "t", 7, 7, 0))));
        save.start();
        save.join();
        AllRules rules = Robolectric.buildActivity(AllRules.class).setup().get();
        // The first chip's rules are shown without any click.
        waitFor(() -> rules.rulesContainer.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rules.chipGroup.getChildCount(); i++) {
            titles.add(((Chip) rules.chipGroup.getChildAt(i)).getText().toString());
        }
        assertEquals("BR MATCH", titles.get(0));
        // The card tagged OTHER GAMES gets no chip.
        assertTrue(titles.contains("CLASH SQUAD") && !titles.contains("VALORANT"));
        assertTrue(((TextView) rules.rulesContainer.getChildAt(0)).getText().toString().contains("Free Fire rules"));

        ((Chip) rules.chipGroup.getChildAt(titles.indexOf("CLASH SQUAD"))).performClick();
        waitFor(() -> ((TextView) rules.rulesContainer.getChildAt(0)).getText().toString().contains("Clash Squad rules"));
    }

    @Test
    public void developerScreenShowsTheVersionAndTheSupportNumberFromItsRow() throws Exception {
        DeveloperActivity dev = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        assertEquals("1.0", dev.versionText.getText().toString());
        LiveData<Support> row = dev.supportDao.getApi();
        // An active observer is needed for Room's LiveData to run its query and deliver a value.
        row.observeForever(s -> { });
        // Waits for the stored row and for the screen to show the same number.
        waitFor(() -> row.getValue() != null && "+8801700000000".equals(row.getValue().supportNumber)
                && "+8801700000000".equals(dev.supportNumberText.getText().toString()));
    }

    @Test
    public void referScreenSharesTheNameAsPromoCodeAndOpensTheReferList() throws Exception {
        // The name extra is used as the promo code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReferandEarn.class).putExtra("name", "rahim");
        ReferandEarn refer = Robolectric.buildActivity(ReferandEarn.class, intent).setup().get();
        waitFor(() -> refer.referMessageView.getVisibility() == View.VISIBLE);
        assertTrue(refer.referMessageView.getText().toString().startsWith("Invite friends"));
        assertEquals("rahim", refer.promoCodeView.getText().toString());

        refer.shareButton.performClick();
        // Sharing goes through a chooser, so the real share intent is carried as EXTRA_INTENT
        // inside the recorded one.
        Intent share = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(refer.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(text.contains("Download Link: " + refer.getString(R.string.download_link)));
        assertTrue(text.endsWith("Promo Code: rahim"));

        refer.referListButton.performClick();
        Intent list = shadowOf(refer).getNextStartedActivity();
        assertEquals(ReferList.class.getName(), list.getComponent().getClassName());
        ReferList shown = Robolectric.buildActivity(ReferList.class, list).setup().get();
        // the title keeps its padding from the screen's edges beside the insets listener's
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        ViewGroup content = (ViewGroup) ((ViewGroup) shown.findViewById(R.id.main)).getChildAt(0);
        content.getChildAt(0).getLocationInWindow(at);
        // Positive coordinates mean the title keeps its padding from the screen's left and top
        // edges.
        assertTrue(at[0] > 0 && at[1] > 0);
    }
}
