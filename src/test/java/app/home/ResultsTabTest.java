package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velbeto.esportsclub.Activity.SeeResultView;
import com.velbeto.esportsclub.Model.GameCardDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.GameCard;
import app.match.MatchInfo;
import app.res.R;
import testsupport.BackendServer;
import testsupport.TestSession;

/**
 * The Results tab (SettingsFragment, hosted in a plain activity until MainActivity builds) and a
 * match's result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTabTest {
    static {
        BackendServer.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    private AppCompatActivity host;
    private ChipGroup chips;
    private RecyclerView list;
    private List<MatchInfo> rows;

    /** Stores the cards as the home tab does, signs rahim in and opens the tab. */
    private void showTab(List<GameCard> cards) throws Exception {
        Thread write = new Thread(() -> GameCardDatabase.getInstance(RuntimeEnvironment.getApplication()).gameCardDao().replaceAll(cards));
        write.start();
        write.join();
        TestSession.signIn(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment tab = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        chips = tab.requireView().findViewById(R.id.chipGroup);
        list = tab.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        rows = ((adapter.MatchResultAdapter) list.getAdapter()).matches;
    }

    private static long requests(String query) {
        return BackendServer.logLines().stream().filter(l -> l.contains("/get_results_new.php?" + query)).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCheckedCardsResultsAndOpensOne() throws Exception {
        showTab(Arrays.asList(
                new GameCard(3, "CLASH SQUAD", "CS", "", "freefirecs", "FREE FIRE", "Clash Squad", 2, 3, 1),
                new GameCard(1, "BR MATCH", "BR", "", "freefire", "FREE FIRE", "Full Map", 1, 1, 1),
                new GameCard(7, "VALORANT", "SOON", "", "valorant", "OTHER", "Valorant", 7, 7, 0)));
        assertEquals(2, chips.getChildCount());
        Chip first = (Chip) chips.getChildAt(0);
        assertEquals("BR MATCH", first.getText().toString());
        assertTrue(first.isChecked());
        ColorStateList colours = first.getChipBackgroundColor();
        assertNotEquals(colours.getColorForState(new int[]{android.R.attr.state_checked}, 0), colours.getDefaultColor());

        // rahim's finished Free Fire matches, newest first
        assertEquals(Arrays.asList(110, 111), Arrays.asList(rows.get(0).matchNo, rows.get(1).matchNo));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Full Map Solo #110", text(row, R.id.resultTitle));
        assertEquals("#110", text(row, R.id.resultMatchNo));
        assertEquals("Bermuda", text(row, R.id.resultMap));
        assertEquals("500 TK", text(row, R.id.resultPrize));
        assertEquals(View.GONE, row.findViewById(R.id.resultDetailsButton).getVisibility());

        row.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SeeResultView.class.getName(), intent.getComponent().getClassName());
        SeeResultView result = Robolectric.buildActivity(SeeResultView.class, intent).setup().get();
        View screen = result.getWindow().getDecorView();
        assertEquals("Full Map Solo #110 #110", text(screen, com.velbeto.esportsclub.R.id.seeResultTitle));
        assertEquals("Win Prize: 500 TK • Per Kill: 10 TK • Entry Fee: 20 TK",
                text(screen, com.velbeto.esportsclub.R.id.seeResultFees));
        RecyclerView winners = screen.findViewById(com.velbeto.esportsclub.R.id.seeResultWinners);
        waitFor(() -> winners.getAdapter().getItemCount() == 3);
        waitFor(() -> winners.findViewHolderForAdapterPosition(2) != null);
        String[][] expected = {{"1", "SumiFF", "340", "9"}, {"2", "RahimPro", "200", "5"}, {"3", "KarimBoss", "20", "2"}};
        for (int i = 0; i < 3; i++) {
            View w = winners.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(text(w, R.id.winnerRank), text(w, R.id.winnerName),
                    text(w, R.id.winnerAmount), text(w, R.id.winnerKills)));
        }
    }

    @Test
    public void builtInChipsPageOnAtTheEndAndSwitchingRestartsAtPageOne() throws Exception {
        long page2Before = requests("gametype=freefire&page=2&limit=5");
        long csBefore = requests("gametype=freefirecs&page=1&limit=5");
        showTab(Arrays.asList());
        assertEquals(6, chips.getChildCount());
        assertEquals("freefire", chips.getChildAt(0).getTag());
        assertEquals("CLASH SQUAD", ((Chip) chips.getChildAt(1)).getText().toString());

        // both rows fit on screen, so the last row is reached and page 2 is asked for
        waitFor(() -> requests("gametype=freefire&page=2&limit=5") > page2Before);
        assertEquals(2, rows.size());

        chips.getChildAt(1).performClick();
        waitFor(() -> requests("gametype=freefirecs&page=1&limit=5") > csBefore);
        waitFor(() -> rows.size() == 1);
        assertEquals(302, rows.get(0).matchNo);
        assertTrue(((Chip) chips.getChildAt(1)).isChecked());
    }
}
