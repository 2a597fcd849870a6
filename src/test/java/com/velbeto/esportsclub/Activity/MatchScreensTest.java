/*
 * Robolectric tests that drive MatchActivity, its rows and MatchDetails against the local backend,
 * which the static block starts before any activity is built. A session is signed in before each
 * test. Each test opens the list from an intent and then polls with waitFor, because match data,
 * room details and rules arrive off the main thread. pageRequests counts matching lines in the
 * backend's request log, which other tests also write to, so tests compare counts taken before and
 * after an action rather than absolute totals. The tall screen qualifier lets every row be laid
 * out, so a view holder exists for each position the tests read.
 */
package com.velbeto.esportsclub.Activity;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MatchAdapter;

import com.velbeto.esportsclub.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.BackendServer;
import testsupport.TestSession;

/** The match list and what its rows open, from the intent a game card sends, signed in as rahim. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // all five freefire rows on screen
public class MatchScreensTest {
    static {
        // Started in a static initializer so the backend is already running when the first
        // activity sends its first request.
        BackendServer.start();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside root or the call
     * throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MatchActivity list;
    private RecyclerView rows;

    /**
     * Runs before every test so each one starts signed in;
     * expiredSessionIsRefreshedAndTheListLoads then replaces the stored token with one the server
     * rejects.
     */
    @Before
    public void signIn() {
        TestSession.signIn(RuntimeEnvironment.getApplication());
    }

    /** Opens the list as a game card does; freefire's rows by start: 104, 101, 102, 105, 103. */
    private void openList(String type, int count) throws Exception {
        // The toolbar_title extra is the text that the first test reads back from the toolbar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra("type", type).putExtra("toolbar_title", "FreeFire FullMap Matches");
        list = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        rows = list.findViewById(R.id.match_recycler_view);
        // All three conditions are needed: the list must be visible, hold count rows, and have
        // bound the last row; without the third, row(count - 1) could still return null while
        // layout is pending.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == count
                && rows.findViewHolderForAdapterPosition(count - 1) != null);
    }

    /**
     * Returns null for any position that has not been laid out, so callers read only rows that
     * openList waited for.
     */
    private MatchAdapter.MatchViewHolder row(int position) {
        return (MatchAdapter.MatchViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    /**
     * Only requests for this page with gametype freefire and limit 20 are counted, so pubg loads
     * and other page sizes leave the count unchanged.
     */
    private static long pageRequests(int page) {
        return BackendServer.logLines().stream()
                .filter(l -> l.contains("GET /get_matches_new.php?gametype=freefire&page=" + page + "&limit=20")).count();
    }

    @Test
    public void matchListShowsJoinStatesCountdownsAndRefreshes() throws Exception {
        // Taken before opening because earlier tests may already have requested page 1.
        long before = pageRequests(1);
        openList("freefire", 5);
        assertEquals("FreeFire FullMap Matches", text(list.getWindow().getDecorView(), R.id.toolbar_title));
        // Opening the list sends exactly one request for page 1.
        assertEquals(before + 1, pageRequests(1));
        // Row 0 is match 104, which has already started, so registration is closed and the
        // countdown gives way to the room message; row 3 is the full match 105 and row 4 is 103,
        // which this user has joined.
        assertEquals("Registration Closed", row(0).joinButton.getText().toString());
        assertEquals("Room Created Join Now", row(0).countdownText.getText().toString());
        assertEquals("Match Full", row(3).joinButton.getText().toString());
        assertEquals("Joined", row(4).joinButton.getText().toString());
        assertEquals("#103", row(4).matchNumberText.getText().toString());

        // the visible countdowns tick every second
        String countdown = row(1).countdownText.getText().toString();
        // Accepts optional two-digit days and hours followed by required minutes and seconds, for
        // example "01h:05m:09s" or "05m:09s".
        assertTrue(countdown, countdown.matches("(\\d\\dd )?(\\d\\dh:)?\\d\\dm:\\d\\ds"));
        // Both real time and the main looper's clock move forward one second, so the scheduled
        // tick runs and the countdown text changes whichever clock it reads.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!countdown.equals(row(1).countdownText.getText().toString()));

        // refresh reloads the pages up to the scroll position (here page 1 only)
        list.findViewById(R.id.refresh_button).performClick();
        // The loading layout is shown synchronously by the click, before any response has arrived.
        assertEquals(View.VISIBLE, list.findViewById(R.id.loading_layout).getVisibility());
        // The refresh button becoming enabled again marks the end of the reload, so waiting on it
        // avoids reading a half-finished list.
        waitFor(() -> rows.getVisibility() == View.VISIBLE && list.findViewById(R.id.refresh_button).isEnabled());
        // Refresh sends one more page-1 request and replaces the rows instead of appending them,
        // so there are still 5.
        assertEquals(before + 2, pageRequests(1));
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void rowOfAStartedMatchReboundToAComingOneShowsItsSlotsAgain() throws Exception {
        // Row 0 is a started match, so its joined-slots layout is hidden.
        openList("freefire", 5);
        MatchAdapter.MatchViewHolder started = row(0);
        assertEquals(View.GONE, started.joinedLayout.getVisibility());
        // as the list does when it reuses a holder for another row
        rows.getAdapter().bindViewHolder(started, 1);
        assertEquals("Full Map Solo Showdown", started.titleText.getText().toString());
        assertEquals(View.VISIBLE, started.joinedLayout.getVisibility());
    }

    @Test
    public void prizeButtonShowsTheTotalPrize() throws Exception {
        // Row 1 is the coming solo match, and its prize button opens a dialog that getLatestDialog
        // returns.
        openList("freefire", 5);
        row(1).prizeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Full Map Solo Showdown", text(dialog.getWindow().getDecorView(), R.id.matchTitle));
        // Each place is on its own line, joined with "\n".
        assertEquals("1st: 250 TK\n2nd: 150 TK\n3rd: 100 TK", text(dialog.getWindow().getDecorView(), R.id.prizePool));
        // The close button dismisses the dialog, which the next assertion confirms.
        dialog.findViewById(R.id.closeButton).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void roomButtonLoadsRoomDetailsOfAJoinedMatch() throws Exception {
        openList("freefire", 5);
        // Row 4 is the joined match, so its room button opens the room dialog.
        row(4).roomButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read straight after the click, before the room request completes, so only the checking
        // message is shown.
        assertEquals("Checking latest room details...", text(dialog.getWindow().getDecorView(), R.id.tvRoomMessage));
        waitFor(() -> dialog.findViewById(R.id.llRoomDetails).getVisibility() == View.VISIBLE);
        assertEquals("4471203", text(dialog.getWindow().getDecorView(), R.id.tvRoomId));
        assertEquals("ff103", text(dialog.getWindow().getDecorView(), R.id.tvPassword));
        // Copying puts the password as the first item of the primary clip.
        dialog.findViewById(R.id.ivCopyPassword).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ff103", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Refresh asks again
        dialog.findViewById(R.id.btnRefreshRoom).performClick();
        // Refresh hides the details at once and shows them again only when the new answer arrives.
        assertEquals(View.GONE, dialog.findViewById(R.id.llRoomDetails).getVisibility());
        waitFor(() -> dialog.findViewById(R.id.llRoomDetails).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowOpensMatchDetailsWithParticipantsRulesAndRoom() throws Exception {
        openList("freefire", 5);
        // A row click starts MatchDetails; Robolectric records the intent instead of launching it,
        // so the test builds the screen from that intent itself.
        row(4).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The room id and password arrive as a single preformatted text extra.
        assertEquals("Room ID: 4471203\nPassword: ff103", intent.getStringExtra("roomid"));
        MatchDetails details = Robolectric.buildActivity(MatchDetails.class, intent).setup().get();
        assertEquals("Squad Night Battle", details.titleText.getText().toString());
        assertEquals("40 TK", details.entryFeeText.getText().toString());
        // a room id came along, so the room dialog opens too
        Dialog room = ShadowDialog.getLatestDialog();
        // Because the intent carried room details, MatchDetails opens the room dialog on its own.
        waitFor(() -> room.findViewById(R.id.llRoomDetails).getVisibility() == View.VISIBLE);
        // Participants and rules load separately, so the test waits for both before checking
        // either.
        waitFor(() -> details.participants.size() >= 4 && details.rulesContainer.getVisibility() == View.VISIBLE);
        assertEquals("RahimPro", details.participants.get(0).getPlayerName());
        assertEquals(View.VISIBLE, details.participantsRecycler.getVisibility());
        assertEquals(View.GONE, details.rulesProgressLayout.getVisibility());
        assertTrue(details.rulesText.getText().toString().startsWith("Free Fire rules"));
        assertTrue(details.rulesText.getText().toString().contains("A squad caught teaming is removed"));
    }

    @Test
    public void matchWithoutPlayersSaysSo() throws Exception {
        // The pubg list holds a single match, and its requests are not counted by pageRequests.
        openList("pubg", 1);
        row(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        MatchDetails details = Robolectric.buildActivity(MatchDetails.class, intent).setup().get();
        // With no registered players the status line shows this message.
        waitFor(() -> details.participantsStatusText.getText().toString().equals("No Participants Registered"));
        assertEquals("TPP", details.versionText.getText().toString());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void scrollingDownAsksForTheNextPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("type", "freefire");
        list = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        rows = list.findViewById(R.id.match_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        long before = pageRequests(2);
        // Scrolling near the end asks for page 2; the backend has no further matches, so the app
        // shows a toast and the row count stays at 5.
        rows.scrollBy(0, 300);
        waitFor(() -> "No more matches to load.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, pageRequests(2));
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerOffersARetry() throws Exception {
        // Saves the configured server URL and points the app at a port the backend does not serve,
        // so the first load fails.
        String url = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:9");
        AlertDialog prompt;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("type", "freefire");
            list = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        } finally {
            // Restored in finally, even if the wait times out, so later tests and the retry below
            // reach the backend again.
            System.setProperty("app.server.url", url);
        }
        assertEquals("Network issue while loading matches.", text(prompt.getWindow().getDecorView(), android.R.id.message));
        // The retry succeeds because it runs after the URL was restored, which shows the app reads
        // the property for each request.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows = list.findViewById(R.id.match_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
    }

    @Test
    public void expiredSessionIsRefreshedAndTheListLoads() throws Exception {
        // Overwrites the signed-in token with one the server rejects; commit writes synchronously,
        // so the activity reads the bad token when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE)
                .edit().putString("access_token", "expired.token.here").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("type", "freefire");
        list = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        // The session dialog must be showing before its positive button is clicked, after which
        // the list loads all 5 rows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows = list.findViewById(R.id.match_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
    }
}
