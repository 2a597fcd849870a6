/*
 * Drives the results tab under Robolectric against the local backend, and the result screen that
 * one of its rows opens. showTab signs the test user in and hosts SettingsFragment in one of two
 * ways: inside MainActivity once the home tab has stored the server's cards, or alone in a bare
 * AppCompatActivity over a given card list. It then fills the shared fields host, tab, chips, list
 * and rows, so every test must call it before it reads them. The backend's request log grows
 * across tests, so paging checks count matching requests before an action and wait for the count
 * to rise after it.
 */
package app.home;

import static testsupport.Waits.settle;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbeto.esportsclub.Activity.MainActivity;
import com.velbeto.esportsclub.Activity.SeeResultView;
import com.velbeto.esportsclub.Model.GameCardDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.GameCard;
import app.account.GameCardDao;
import app.match.MatchInfo;
import com.velbeto.esportsclub.R;
import testsupport.BackendServer;
import testsupport.TestSession;

/**
 * The Results tab (SettingsFragment: opened from MainActivity, and for the rules hosted in a plain
 * activity) and a match's result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTabTest {
    static {
        BackendServer.start();
    }

    private AppCompatActivity host;
    private SettingsFragment tab;
    private ChipGroup chips;
    private RecyclerView list;
    /**
     * rows holds the list reference the adapter has when showTab ends. The later waits on its size
     * rely on the adapter changing that same list rather than swapping it for a new one.
     */
    private List<MatchInfo> rows;

    /** The visible cards stored, after storing the replacement if one is given. */
    private static int storedCards(List<GameCard> replacement) {
        // The one-element array lets the lambda pass its count back, because a lambda may only
        // capture effectively final locals.
        int[] count = new int[1];
        // The database work runs on its own thread, and the caller joins it at once, so the count
        // comes back synchronously. The join also makes the write to count[0] visible to this
        // thread.
        Thread db = new Thread(() -> {
            GameCardDao dao = GameCardDatabase.getInstance(RuntimeEnvironment.getApplication()).gameCardDao();
            // With a null replacement only the count is read, which is how showTab polls for the
            // cards MainActivity stores.
            if (replacement != null) dao.replaceAll(replacement);
            count[0] = dao.getAllVisibleCardsSync().size();
        });
        db.start();
        try {
            db.join();
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so callers and waitFor lambdas need no
            // throws clause.
            throw new IllegalStateException(e);
        }
        return count[0];
    }

    /**
     * Signs rahim in and opens the tab: with no cards given, from MainActivity once its home tab
     * has stored the server's cards; else alone in a plain activity over the given cards.
     */
    private void showTab(List<GameCard> cards) throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        // The table is first given an empty list or the given cards. On the MainActivity path, the
        // count of 6 awaited below therefore has to come from cards stored after this point.
        storedCards(cards == null ? Collections.emptyList() : cards);
        if (cards == null) {
            host = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first test's six chip labels match this count. The results item is selected only
            // after the cards are stored, so the tab builds its chips from them.
            waitFor(() -> storedCards(null) == 6);
            ((BottomNavigationView) host.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.navResults);
            // Selecting the bottom-navigation item queues a fragment transaction. Idling the main
            // looper runs it, so findFragmentById returns the results fragment.
            shadowOf(Looper.getMainLooper()).idle();
            tab = (SettingsFragment) host.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
        } else {
            host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            tab = new SettingsFragment();
            // commitNow attaches the fragment and creates its view synchronously, so requireView
            // below succeeds without idling the looper.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        }
        chips = tab.requireView().findViewById(R.id.chipGroup);
        list = tab.requireView().findViewById(R.id.recyclerView);
        // The first page arrives asynchronously. Taking rows only after the adapter reports items
        // means the tests start from a loaded page.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        rows = ((adapter.MatchResultAdapter) list.getAdapter()).matches;
    }

    /**
     * The query must follow the endpoint's '?' directly, so this counts requests whose parameters
     * start with exactly this text and order. It returns a running total across the whole test
     * run.
     */
    private static long requests(String query) {
        return BackendServer.logLines().stream().filter(l -> l.contains("/get_results_new.php?" + query)).count();
    }

    /**
     * The match numbers in list order, so a whole page can be compared in one assertion.
     */
    private List<Integer> matchNos() {
        List<Integer> numbers = new ArrayList<>();
        for (MatchInfo row : rows) numbers.add(row.matchNo);
        return numbers;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCheckedCardsResultsAndOpensOne() throws Exception {
        // Passing null takes the MainActivity path, where the chips come from the server's cards
        // rather than built-in ones.
        showTab(null);
        // one chip per visible card of the server, in its order (VALORANT is hidden)
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) labels.add(((Chip) chips.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("BR MATCH", "CLASH SQUAD", "PUBG CLASSIC", "TDM 1v1 2v2", "EFOOTBALL 1v1", "FREE MATCH"), labels);
        Chip first = (Chip) chips.getChildAt(0);
        assertTrue(first.isChecked());
        ColorStateList colours = first.getChipBackgroundColor();
        // The checked-state colour must differ from the default colour, which shows that selection
        // is visible in the chip's colour state list.
        assertNotEquals(colours.getColorForState(new int[]{android.R.attr.state_checked}, 0), colours.getDefaultColor());

        // rahim's finished Free Fire matches, newest first
        assertEquals(Arrays.asList(110, 111), Arrays.asList(rows.get(0).matchNo, rows.get(1).matchNo));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Full Map Solo Final", text(row, R.id.resultTitle));
        assertEquals("#110", text(row, R.id.resultMatchNo));
        assertEquals("Bermuda", text(row, R.id.resultMap));
        assertEquals("500 TK", text(row, R.id.resultPrize));
        assertEquals(View.GONE, row.findViewById(R.id.resultDetailsButton).getVisibility());

        // The row's click starts the next screen through the host activity, so the started intent
        // is read from the host's shadow.
        row.performClick();
        Intent intent;
        do {
            // MainActivity's update check may have opened DownloadNewActivity first
            intent = shadowOf(host).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(SeeResultView.class.getName()));
        // Robolectric records started intents but does not launch them, so the intent is replayed
        // into a freshly built SeeResultView.
        SeeResultView result = Robolectric.buildActivity(SeeResultView.class, intent).setup().get();
        View screen = result.getWindow().getDecorView();
        assertEquals("Full Map Solo Final #110", text(screen, com.velbeto.esportsclub.R.id.seeResultTitle));
        assertEquals("Win Prize: 500 TK • Per Kill: 10 TK • Entry Fee: 20 TK",
                text(screen, com.velbeto.esportsclub.R.id.seeResultFees));
        RecyclerView winners = screen.findViewById(com.velbeto.esportsclub.R.id.seeResultWinners);
        // The winners load asynchronously. Waiting for three items and then for the third view
        // holder is needed because an item count alone does not mean the rows are bound.
        waitFor(() -> winners.getAdapter().getItemCount() == 3);
        waitFor(() -> winners.findViewHolderForAdapterPosition(2) != null);
        // Each winner row reads rank, name, amount and kills, in rank order.
        String[][] expected = {{"1", "SumiFF", "340", "9"}, {"2", "RahimPro", "200", "5"}, {"3", "KarimBoss", "20", "2"}};
        for (int i = 0; i < 3; i++) {
            View w = winners.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(text(w, R.id.winnerRank), text(w, R.id.winnerName),
                    text(w, R.id.winnerAmount), text(w, R.id.winnerKills)));
        }
    }

    @Test
    public void builtInChipsPageOnAtTheEndAndSwitchingRestartsAtPageOne() throws Exception {
        // The counts are taken before showTab because earlier tests may already have asked for
        // these exact pages.
        long page2Before = requests("gametype=freefire&page=2&limit=5");
        long csBefore = requests("gametype=freefirecs&page=1&limit=5");
        // With no stored cards the tab still shows six chips. These built-in chips carry their
        // game type as the tag, and the first chip's tag is the gametype value of the requests
        // counted here.
        showTab(Collections.emptyList());
        assertEquals(6, chips.getChildCount());
        assertEquals("freefire", chips.getChildAt(0).getTag());
        assertEquals("CLASH SQUAD", ((Chip) chips.getChildAt(1)).getText().toString());

        // both rows fit on screen, so the last row is reached and page 2 is asked for
        waitFor(() -> requests("gametype=freefire&page=2&limit=5") > page2Before);
        assertEquals(2, rows.size());

        // Switching chips must restart at page 1 with the new chip's tag. The request wait proves
        // that page was asked for, and the size wait proves the two earlier rows gave way to the
        // new chip's single row.
        chips.getChildAt(1).performClick();
        waitFor(() -> requests("gametype=freefirecs&page=1&limit=5") > csBefore);
        waitFor(() -> rows.size() == 1);
        assertEquals(302, rows.get(0).matchNo);
        assertTrue(((Chip) chips.getChildAt(1)).isChecked());
    }

    @Test
    public void aTypeLeftWhileItsPageLoadsAddsNoRows() throws Exception {
        showTab(Collections.emptyList());
        settle(host, () -> {
            // Clash Squad's page 1 is still on its way when PUBG is chosen
            chips.getChildAt(1).performClick();
            chips.getChildAt(2).performClick();
        });
        // Only the third chip's row may remain. If the second chip's late page were still added,
        // match 302 would also appear here.
        assertEquals(Collections.singletonList(502), matchNos());
    }

    @Test
    public void aRecreatedViewStartsAgainAtPageOneOfTheFirstChip() throws Exception {
        long csPage2Before = requests("gametype=freefirecs&page=2&limit=5");
        showTab(Collections.emptyList());
        // Waiting for the second chip's page 2 request shows the tab has left page 1 of the
        // default chip, so the reset after recreation can be observed.
        chips.getChildAt(1).performClick();
        waitFor(() -> requests("gametype=freefirecs&page=2&limit=5") > csPage2Before);
        assertEquals(Collections.singletonList(302), matchNos());

        // as when the tab comes back from the back stack
        FragmentManager fm = host.getSupportFragmentManager();
        // Detaching and re-attaching destroys and recreates the fragment's view while keeping the
        // same fragment instance, so paging state held in its fields has to be reset by the new
        // view.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        ChipGroup recreated = tab.requireView().findViewById(R.id.chipGroup);
        // The chip group is looked up again because the old one belonged to the destroyed view.
        // The wait covers both the rebuilt chips and the first chip's two rows.
        waitFor(() -> recreated.getChildCount() == 6 && rows.size() == 2);
        assertTrue(((Chip) recreated.getChildAt(0)).isChecked());
        assertEquals(Arrays.asList(110, 111), matchNos());
    }

    @Test
    public void aFailureAnsweredAfterTheTabIsLeftIsDropped() throws Exception {
        showTab(Collections.emptyList());
        // An unusable stored token makes the backend refuse the next request, which gives a
        // failure to deliver after the fragment is gone.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit()
                .putString("access_token", "not-a-token").commit();
        // Clash Squad's page is refused once the tab is gone, which must not crash the app
        settle(host, () -> {
            chips.getChildAt(1).performClick();
            // commitNow removes the tab straight after the click, so the refusal arrives with no
            // fragment view. The test passes if nothing throws.
            host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        });
    }
}
