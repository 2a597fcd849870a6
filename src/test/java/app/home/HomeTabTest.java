/*
 * Robolectric tests for MainActivity's home tab, run signed in against the BackendServer that the
 * static block starts for the class. Setup waits until the game grid, the banner pager and the
 * first card's match count are filled. It keeps the activity, the home fragment's view and both
 * lists in fields. The tests cover section order and span sizes, saved cards, opening cards and
 * banners, the notice sheet, the fallback cards when the server cannot be reached, and expiry of a
 * cached count. Each test that points the server property elsewhere restores the old value in a
 * finally block.
 */
package app.home;

import static testsupport.Waits.settle;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import adapter.GameCardAdapter;
import app.account.GameCard;
import app.match.InfoDialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.MainActivity;
import com.velbeto.esportsclub.Activity.MatchActivity;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.BackendServer;
import testsupport.TestSession;

/** The home tab of MainActivity, signed in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static {
        // start() also returns the server's base URL, which the banner test reuses to build the
        // expected link.
        BackendServer.start();
    }

    private MainActivity activity;
    private View root;
    private RecyclerView grid;
    private ViewPager2 pager;

    /**
     * Returns null while the row at that position is not laid out, so callers check before reading
     * the text; the cast assumes the row is a game card, not a header.
     */
    private TextView matchesText(int position) {
        RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(position);
        return h == null ? null : ((GameCardAdapter.GameViewHolder) h).matchesText;
    }

    /**
     * Runs the synchronous DAO query on a new single-thread executor and blocks on the result. An
     * exception from the query or the wait becomes an AssertionError, so a polling caller fails
     * instead of hanging on a checked exception.
     */
    private int savedCards() {
        try {
            return Executors.newSingleThreadExecutor().submit(() ->
                    GameCardDatabase.getInstance(activity).gameCardDao().getAllVisibleCardsSync().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void openHomeTab() throws Exception {
        // The session is stored before the activity is built, so MainActivity starts signed in.
        TestSession.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has driven the activity to resumed, so the home fragment already has a view and
        // requireView does not throw.
        root = activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer).requireView();
        grid = root.findViewById(R.id.gameRecycler);
        pager = root.findViewById(R.id.bannerPager);
        // the visible game cards (9 rows: 3 headers, 6 cards; the hidden one is left out), the 3 banners and the freefire card's count
        waitFor(() -> grid.getAdapter().getItemCount() == 9 && pager.getAdapter().getItemCount() == 3
                && matchesText(1) != null && matchesText(1).getText().toString().equals("4 matches found"));
    }

    @Test
    public void homeShowsBackendContentAndOpensCardsAndBanners() throws Exception {
        TextView notice = root.findViewById(R.id.noticeText);
        // The notice arrives from the backend asynchronously, so it is polled rather than read at
        // once.
        waitFor(() -> notice.getText().toString().startsWith("Welcome to the arena!"));

        // sections in first-seen order, headers spanning both columns
        GameCardAdapter cards = (GameCardAdapter) grid.getAdapter();
        // items mixes header strings and GameCard objects; headers at rows 0, 3 and 6 of the 9
        // rows leave two cards in each section.
        assertEquals("FREE FIRE", cards.items.get(0));
        assertEquals("PUBG MOBILE", cards.items.get(3));
        assertEquals("OTHER GAMES", cards.items.get(6));
        // Row 3 is a header and spans both columns (2); row 4 is a card and takes one.
        GridLayoutManager.SpanSizeLookup span = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, span.getSpanSize(3));
        assertEquals(1, span.getSpanSize(4));

        // the cards were saved for the next start
        waitFor(() -> savedCards() == 6);

        // Drains every activity started so far, including the update check's screen, so the next
        // started intent is the one from the card tap.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // drop the update check's screen
        }
        // Row 1 is the first FREE FIRE card; the tap is expected to start MatchActivity with the
        // game type and toolbar title as extras.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("freefire", open.getStringExtra("type"));
        assertEquals("FreeFire FullMap Matches", open.getStringExtra("toolbar_title"));

        // banners page by themselves every 3 s; the first has no link, the second opens its link
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // ViewPager2 keeps its pages in an inner RecyclerView, so the banner rows are reached
        // through it. Banner 0 has no link, so tapping it starts nothing.
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadow.getNextStartedActivity());
        // Advancing the main looper by 3.1 s, just over the 3 s interval, lets one auto-page run,
        // moving the pager from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(BackendServer.start() + "/help/weekly-cup.html", link.getDataString());
        // with no app that can open the link, the tap does nothing
        shadowOf(activity.getApplication()).checkActivities(true);
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withoutAnAnswerTheStoredCardsOrElseTheBuiltInOnesAreShown() throws Exception {
        // The old value is kept for the finally block; the replacement address refuses
        // connections, so every request from the new activity fails.
        String url = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:9");
        try {
            // One stored PUBG card should give 2 rows offline: its section header, then the card.
            List<GameCard> stored = Arrays.asList(new GameCard(9, "SOLO CUP", "NEW", "", "pubg", "PUBG MOBILE", "Solo Cup", 1, 5, 1));
            // {cards stored, rows shown, first header, first card}
            Object[][] cases = {{stored, 2, "PUBG MOBILE", "SOLO CUP"}, {Collections.emptyList(), 7, "FREE FIRE", "BR MATCH"}};
            for (Object[] c : cases) {
                // The write runs off the main thread and is awaited, so the data is in place
                // before the new activity reads it.
                Executors.newSingleThreadExecutor().submit(() ->
                        GameCardDatabase.getInstance(activity).gameCardDao().replaceAll((List<GameCard>) c[0])).get();
                // A new activity for each case, so its home tab loads from scratch while the
                // server cannot be reached.
                MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
                GameCardAdapter cards = (GameCardAdapter) ((RecyclerView) offline.getSupportFragmentManager()
                        .findFragmentById(R.id.mainFragmentContainer).requireView().findViewById(R.id.gameRecycler)).getAdapter();
                // The adapter starts empty, so the first fill is awaited before the count is
                // checked.
                waitFor(() -> cards.getItemCount() > 0);
                assertEquals(c[1], cards.getItemCount());
                assertEquals(c[2], cards.items.get(0));
                assertEquals(c[3], ((GameCard) cards.items.get(1)).getGameTitle());
            }
        } finally {
            System.setProperty("app.server.url", url);
        }
    }

    @Test
    public void leavingHomeBeforeItsRequestsFailDoesNotCrash() throws Exception {
        // nothing is cached, so the notice, banners, cards and counts all ask a server that cannot be reached
        activity.getSharedPreferences("APICache", Context.MODE_PRIVATE).edit().clear().commit();
        String url = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:9");
        try {
            // tapping Home twice opens a new home screen and leaves it for another before its requests fail
            BottomNavigationView nav = activity.findViewById(R.id.mainBottomNav);
            assertTrue(settle(activity, () -> {
                for (int i = 0; i < 2; i++) {
                    nav.setSelectedItemId(R.id.navHome);
                    // Running the pending transactions right away swaps the home fragment before
                    // its requests can fail, so the failures arrive for a fragment that is gone.
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
            }) > 0);
        } finally {
            System.setProperty("app.server.url", url);
        }
    }

    @Test
    public void tappingTheNoticeOpensItInTheInfoSheet() throws Exception {
        TextView notice = root.findViewById(R.id.noticeText);
        // The tap waits for the text, because the sheet shows a copy of it.
        waitFor(() -> notice.getText().length() > 0);
        notice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is added under the tag "notice" to the home fragment's child manager, not to
        // the activity's manager.
        InfoDialogFragment sheet = (InfoDialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainFragmentContainer).getChildFragmentManager().findFragmentByTag("notice");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Notice", sheet.titleText.getText().toString());
        assertEquals(notice.getText().toString(), sheet.messageText.getText().toString());
        // Idling after the close lets the dismissal finish before isAdded is checked.
        sheet.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aFailedCountRefreshDropsTheCachedCount() throws Exception {
        android.content.SharedPreferences cache = activity.getSharedPreferences("APICache", Context.MODE_PRIVATE);
        String key = "get_total_match_count_new.php";
        assertTrue(cache.contains(key));
        // the stored count is older than its 2 minutes, and the server cannot be reached
        cache.edit().putLong(key + "_time", 0L).commit();
        String url = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:9");
        try {
            // Advancing the main looper by 5.1 s runs the timed callbacks due in that span; then
            // the test polls until the failed refresh has removed the cached key.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
            waitFor(() -> !cache.contains(key));
        } finally {
            System.setProperty("app.server.url", url);
        }
        // The card keeps the last count shown even after its cache entry is dropped.
        assertEquals("4 matches found", matchesText(1).getText().toString());
    }
}
