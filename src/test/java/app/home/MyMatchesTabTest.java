/*
 * Robolectric tests for the My matches tab, for MatchRecord and for MatchListAdapter. showTab
 * signs in and shows the tab, either through MainActivity's bottom bar or in a plain
 * AppCompatActivity, then waits for the loading layout to hide. The requests helper counts
 * matching lines in the backend's log, so tests await a page request by comparing counts taken
 * before and after an action. The session tests plant unusable tokens in MyAppPrefs and tap the
 * dialog's positive button. The last two tests check fromJson's parsing rules and the adapter's
 * row texts directly, without a host activity.
 */
package app.home;

import static testsupport.Waits.settle;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.LoginPage;
import com.velbeto.esportsclub.Activity.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapter.MatchListAdapter;
import app.account.MatchRecord;
import com.velbeto.esportsclub.R;
import testsupport.BackendServer;
import testsupport.TestSession;

/**
 * The My matches tab (MatchListFragment: opened from MainActivity, and for the rules hosted in a
 * plain activity), MatchRecord and MatchListAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMatchesTabTest {
    static {
        BackendServer.start();
    }

    /**
     * Set by showTab and by the session tests; later steps read its fragment manager and whether
     * it is finishing.
     */
    private AppCompatActivity host;

    /** Signs in and shows the tab: from MainActivity's bottom bar, or alone in a plain activity. */
    private View showTab(String email, String password, boolean fromMain) throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication(), email, password);
        MatchListFragment tab;
        if (fromMain) {
            host = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationView) host.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.navMyMatches);
            // Idling the main looper commits the navigation's fragment transaction, so the tab is
            // in the container before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            tab = (MatchListFragment) host.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        } else {
            host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            tab = new MatchListFragment();
            // commitNow creates the view at once, so requireView below does not throw.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        }
        View root = tab.requireView();
        // The loading layout hides once the first page has been answered, so the rows are in place
        // when this returns.
        waitFor(() -> root.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return root;
    }

    private static long requests(String query) {
        // Counts are cumulative over the log, so callers compare against a count taken before
        // their action rather than against a fixed number.
        return BackendServer.logLines().stream().filter(l -> l.contains("/get_my_matches.php?" + query)).count();
    }

    @Test
    public void showsTheSignedInUsersMatchesAndPagesOnAtTheEnd() throws Exception {
        long page2Before = requests("page=2&limit=10");
        View root = showTab(TestSession.EMAIL, TestSession.PASSWORD, true);
        RecyclerView list = root.findViewById(R.id.matchRecycler);
        List<MatchRecord> rows = ((MatchListAdapter) list.getAdapter()).items;
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows are found by id, because the tests do not rely on their order.
        MatchRecord squad = rows.stream().filter(r -> r.getMatchId() == 103).findFirst().get();
        assertEquals("Squad Night Battle", squad.getMatchTitle());
        assertEquals(Arrays.asList("RahimPro", "Shakil07", "NayeemX", "Robi99"), squad.getPlayerNames());
        assertEquals(160, squad.getAmountPaid());
        assertEquals(590, rows.stream().filter(r -> r.getMatchId() == 111).findFirst().get().getWonAmount());

        // The serial number is the position plus one, and the title is "Match #" followed by that
        // row's id.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((android.widget.TextView) first.findViewById(R.id.serialText)).getText().toString());
        assertEquals("Match #" + rows.get(0).getMatchId(),
                ((android.widget.TextView) first.findViewById(R.id.myMatchNumber)).getText().toString());

        // every row fits on screen, so the end is reached at once and page 2 is asked for
        waitFor(() -> requests("page=2&limit=10") > page2Before);
        // The row count after the page 2 request, which adds nothing here.
        int count = rows.size();
        // page 2 is empty here; reloading page 1 replaces the rows instead of adding to them
        MatchRecord stale = MatchRecord.fromJson(new JSONObject().put("match_id", 1));
        rows.add(stale);
        ((MatchListFragment) host.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer)).loadMatches(1);
        waitFor(() -> !rows.contains(stale));
        // The same count shows the stale row is gone and page 1 was not added twice.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedViewStartsAgainAtPageOne() throws Exception {
        long page2Before = requests("page=2&limit=10");
        View root = showTab(TestSession.EMAIL, TestSession.PASSWORD, false);
        int count = ((RecyclerView) root.findViewById(R.id.matchRecycler)).getAdapter().getItemCount();
        waitFor(() -> requests("page=2&limit=10") > page2Before);

        // as when the tab comes back from the back stack
        long page1Before = requests("page=1&limit=10");
        FragmentManager fm = host.getSupportFragmentManager();
        MatchListFragment tab = (MatchListFragment) fm.findFragmentById(android.R.id.content);
        // Detaching and reattaching destroys and rebuilds the fragment's view while the same
        // fragment instance stays.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        View recreated = tab.requireView();
        // Waits for a new page 1 request and for that answer to be shown.
        waitFor(() -> requests("page=1&limit=10") > page1Before
                && recreated.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // The rebuilt view shows exactly the first load's rows, so rows from before are not
        // carried over.
        assertEquals(count, ((RecyclerView) recreated.findViewById(R.id.matchRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void aFailureAnsweredAfterTheTabIsLeftIsDropped() throws Exception {
        // The server refuses this token, so page 1 fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit()
                .putString("access_token", "not-a-token").commit();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        MatchListFragment tab = new MatchListFragment();
        // page 1 is refused once the tab is gone, which must not crash the app
        settle(host, () -> {
            // Added and removed at once, so the refusal arrives after the tab has no view.
            fm.beginTransaction().add(android.R.id.content, tab).commitNow();
            fm.beginTransaction().remove(tab).commitNow();
        });
    }

    @Test
    public void aUserWithoutMatchesSeesTheEmptyView() throws Exception {
        // This account has no matches in the backend's data.
        View root = showTab("jamal@example.com", "jamal123", false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.matchRecycler).getVisibility());
    }

    /** Shows the tab with a session that cannot be refreshed, and taps Refresh on its dialog. */
    private MatchListFragment refreshAnExpiredSession() throws Exception {
        // Both tokens are unusable, so the request is refused and the token refresh behind the
        // dialog's Refresh button fails as well.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit()
                .putString("access_token", "not-a-token").putString("refresh_token", "gone")
                .putString("device_id", "d1").commit();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MatchListFragment tab = new MatchListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The dialog appears once the request has been refused, so it is awaited before its button
        // is tapped.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return tab;
    }

    @Test
    public void aSessionThatCannotBeRefreshedLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        refreshAnExpiredSession();
        // Logging out is expected to finish the host, start LoginPage and clear the stored access
        // token.
        waitFor(host::isFinishing);
        assertEquals(LoginPage.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).getString("access_token", null));
    }

    @Test
    public void aRefreshThatFailsAfterTheTabIsLeftIsDropped() throws Exception {
        MatchListFragment tab = refreshAnExpiredSession();
        // The tab is removed before the failed refresh comes back.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        // the failed refresh ends the session, and must not crash the app for a tab that is gone
        waitFor(() -> !host.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).contains("refresh_token"));
        // The session is ended but the host keeps running, since the tab that asked for the
        // refresh is gone.
        assertFalse(host.isFinishing());
    }

    @Test
    public void fromJsonKeepsGoodAndPartialEntriesAndDropsUnusableOnes() throws Exception {
        // A record with every field set comes back with each value unchanged.
        MatchRecord good = MatchRecord.fromJson(new JSONObject().put("match_id", 7).put("match_title", "Cup")
                .put("match_schedule", "2026-01-01 at 08:30 PM").put("join_time", "2025-12-31 10:00:00")
                .put("amount_paid", 40).put("won_amount", 90).put("player_names", new JSONArray().put("A").put("B")));
        assertEquals(7, good.getMatchId());
        assertEquals("Cup", good.getMatchTitle());
        assertEquals("2026-01-01 at 08:30 PM", good.getMatchSchedule());
        assertEquals("2025-12-31 10:00:00", good.getJoinTime());
        assertEquals(40, good.getAmountPaid());
        assertEquals(90, good.getWonAmount());
        assertEquals(Arrays.asList("A", "B"), good.getPlayerNames());

        // A match_id given as the string "8" is still accepted. The null schedule and the missing
        // title and join time become empty strings, and the missing amount becomes 0. The blank
        // and null names are dropped, which leaves only "C".
        MatchRecord partial = MatchRecord.fromJson(new JSONObject().put("match_id", "8")
                .put("match_schedule", JSONObject.NULL).put("player_names", new JSONArray().put(" ").put("C").put(JSONObject.NULL)));
        assertEquals(8, partial.getMatchId());
        assertEquals("", partial.getMatchTitle());
        assertEquals("", partial.getMatchSchedule());
        assertEquals("", partial.getJoinTime());
        assertEquals(0, partial.getAmountPaid());
        assertEquals(Collections.singletonList("C"), partial.getPlayerNames());
        // Without player_names the list is empty, never null.
        assertEquals(Collections.emptyList(),
                MatchRecord.fromJson(new JSONObject().put("match_id", 9)).getPlayerNames());

        // fromJson returns null when the id is missing or cannot be read as a number, so callers
        // must skip null records.
        assertNull(MatchRecord.fromJson(new JSONObject().put("match_title", "No id")));
        assertNull(MatchRecord.fromJson(new JSONObject().put("match_id", "x")));
    }

    @Test
    public void rowsCountAndNumberThePlayers() throws Exception {
        // The theme wrapper supplies AppTheme's attributes, which the row layout needs when it is
        // inflated.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        JSONObject base = new JSONObject().put("match_id", 5).put("match_title", "T").put("amount_paid", 20);
        // Three records that differ only in their players: none, one and three.
        MatchListAdapter adapter = new MatchListAdapter(Arrays.asList(
                MatchRecord.fromJson(base),
                MatchRecord.fromJson(new JSONObject(base.toString()).put("player_names", new JSONArray().put("Solo"))),
                MatchRecord.fromJson(new JSONObject(base.toString()).put("player_names", new JSONArray().put("A").put("B").put("C")))));
        // Each pair holds the expected count text and names text; with no players, placeholder
        // text is shown instead.
        String[][] expected = {
                {"Players pending", "Registered player names will appear here."},
                {"1 player", "1. Solo"},
                {"3 players", "1. A • 2. B • 3. C"}};
        for (int i = 0; i < expected.length; i++) {
            // Each row gets a new holder, inflated into a FrameLayout parent with view type 0.
            MatchListAdapter.MatchViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i][0], holder.playerCount.getText().toString());
            assertEquals(expected[i][1], holder.playerNames.getText().toString());
            assertEquals(String.valueOf(i + 1), holder.serialNumber.getText().toString());
            // The missing schedule and join time show placeholders; amount_paid 20 shows as "TK
            // 20", and the missing won amount as "Won TK 0".
            assertEquals("Schedule unavailable", holder.schedule.getText().toString());
            assertEquals("Join time unavailable", holder.joinTime.getText().toString());
            assertEquals("TK 20", holder.entryFee.getText().toString());
            assertEquals("Won TK 0", holder.winPrize.getText().toString());
        }
    }
}
