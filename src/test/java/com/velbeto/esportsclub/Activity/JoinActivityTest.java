/*
 * Drives JoinActivity against the local backend using the extras the match list's join button
 * sends: a match number under "id" and a game type. open signs a chosen user in and waits until
 * the match details show. Tests then fill player inputs and move between the form and the summary
 * with the join, next and confirm buttons. They check the booking intent, the refusal dialogs, and
 * the charge, measured as the change in the account's paid total on the server.
 */
package com.velbeto.esportsclub.Activity;

import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velbeto.esportsclub.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.BackendServer;
import testsupport.TestSession;

/** Joining a match from the intent MatchAdapter's join button sends, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {
    static {
        BackendServer.start();
    }

    /** Signs the user in and opens JoinActivity as MatchAdapter does, waiting for the match. */
    private static JoinActivity open(String email, String password, int matchNo, int gameType) throws Exception {
        // Each call signs in the given user, replacing the stored session before the activity
        // reads it.
        TestSession.signIn(RuntimeEnvironment.getApplication(), email, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class)
                .putExtra("id", matchNo).putExtra("gametype", gameType);
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        // The details layout becomes visible only once the match is fetched, so tests may use the
        // fields right after open returns.
        waitFor(() -> activity.detailsLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the account's paid total straight from the backend. The data field holds the wallet as
     * a JSON string, hence the second parse.
     */
    private static int paid(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start() + "/get_wallet_balance.php").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(new JSONObject(body).getString("data")).getInt("paid");
        }
    }

    @Test
    public void joinWithUntouchedChipsBooksAndShowsTheFeeCharged() throws Exception {
        // sumi joins the eFootball cup (solo, 15 TK) without touching the chips
        JoinActivity join = open("sumi@example.com", "sumi1234", 201, 2);
        String token = join.preferences.getString("access_token", null);
        int paidBefore = paid(token);
        assertEquals("eFootball 1v1 Cup", join.titleText.getText().toString());
        assertEquals("Entry Fee: 15TK", join.entryFeeText.getText().toString());

        // The padded name is shown and sent without its surrounding spaces.
        join.player1Input.setText("  SumiEF ");
        join.joinButton.performClick();
        assertEquals(View.VISIBLE, join.resultLayout.getVisibility());
        assertEquals("Player 1: SumiEF", join.player1Text.getText().toString());
        // Confirm sends the join, and the activity finishes on success; waiting on isFinishing
        // covers the network round trip.
        join.confirmButton.performClick();
        waitFor(join::isFinishing);

        Intent booking = shadowOf(join).getNextStartedActivity();
        assertEquals(ConfirmedBookingDisplay.class.getName(), booking.getComponent().getClassName());
        assertEquals(Arrays.asList("SumiEF"), booking.getStringArrayListExtra("playerList"));
        // The paid total rises by exactly one player's 15 TK fee.
        assertEquals(15, paid(token) - paidBefore);

        // The booking intent is replayed into a built ConfirmedBookingDisplay to check what that
        // screen shows.
        ConfirmedBookingDisplay shown = Robolectric.buildActivity(ConfirmedBookingDisplay.class, booking).setup().get();
        View root = shown.getWindow().getDecorView();
        assertEquals("eFootball 1v1 Cup", text(root, R.id.bookingTitle));
        assertEquals("Total Entry Fee: 15 TK", text(root, R.id.bookingFee));
        assertEquals("Win Prize: 150 TK", text(root, R.id.bookingPrize));
        assertEquals("Players:\n1. SumiEF", text(root, R.id.bookingPlayers));
        // Only the end of the time line is fixed; its date part is left unchecked.
        assertTrue(text(root, R.id.bookingTime).endsWith(" at 05:00 PM"));
        root.findViewById(R.id.bookingGroupButton).performClick();
        Intent group = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("https://chat.whatsapp.com/match201", group.getDataString());
    }

    @Test
    public void chipsOfferOnlyCountsThatFitTheTypeAndOpenSlots() throws Exception {
        // applyMatchDetails is called directly with hand-made JSON, so one opened activity runs
        // every row of the table.
        JoinActivity join = open(TestSession.EMAIL, TestSession.PASSWORD, 103, 1);
        // {match type, open slots, chips 1/2/4 shown}; "-" marks a full match
        String[][] cases = {
                {"Solo", "5", "100"}, {"Solo", "0", "-"},
                {"Duo", "1", "100"}, {"Duo", "6", "110"}, {"Duo", "0", "-"},
                {"Squad", "1", "100"}, {"Squad", "3", "110"}, {"Squad", "4", "111"}, {"Squad", "0", "-"},
                {"Custom", "9", "-"}};
        for (String[] c : cases) {
            // A full case disables the button, so it is re-enabled to give the next case a fresh
            // start.
            join.joinButton.setEnabled(true);
            // joined is 10 minus the open slots against a limit of 10, so Duo with 6 open has
            // joined 4. Rows show a chip only if the type allows it and it fits the open slots:
            // Squad with 3 open shows 1 and 2 but not 4. Custom shows none and the full text even
            // with 9 open.
            join.applyMatchDetails(new JSONObject().put("matchtitle", "M").put("matchentryfee", 10).put("winprize", 50)
                    .put("joined", 10 - Integer.parseInt(c[1])).put("limit_players", 10).put("matchtype", c[0])
                    .put("time", "08:30 PM").put("date", "2026-01-01").put("whatsapplink", "w"));
            String shown = "" + (join.chipOnePlayer.getVisibility() == View.VISIBLE ? 1 : 0)
                    + (join.chipTwoPlayers.getVisibility() == View.VISIBLE ? 1 : 0)
                    + (join.chipFourPlayers.getVisibility() == View.VISIBLE ? 1 : 0);
            boolean full = c[2].equals("-");
            // The case is joined into the message, so a failing row names itself.
            assertEquals(String.join("/", c), full ? "000" : c[2], shown);
            assertEquals(String.join("/", c), !full, join.joinButton.isEnabled());
            if (full) assertEquals("MATCH IS FULL", join.joinButton.getText().toString());
        }
    }

    @Test
    public void eachChosenPlayerNeedsANameAndTheFeeFollowsTheChip() throws Exception {
        // squad match 103, 40 TK a player
        JoinActivity join = open(TestSession.EMAIL, TestSession.PASSWORD, 103, 1);
        // Checking a chip updates the inputs and the fee together: two players at 40 TK gives 80.
        join.chipTwoPlayers.setChecked(true);
        assertEquals(View.VISIBLE, join.player2Input.getVisibility());
        assertEquals(View.GONE, join.player3Input.getVisibility());
        assertEquals("Entry Fee: 80TK", join.entryFeeText.getText().toString());
        assertEquals(80, join.totalEntryFee);

        join.player1Input.setText("A");
        join.joinButton.performClick();
        // Player 1 has a name, so only player 2 gets the required error, and the summary stays
        // hidden while a name is missing.
        assertNull(join.player1Input.getError());
        assertEquals("This field is required", join.player2Input.getError().toString());
        assertEquals(View.GONE, join.resultLayout.getVisibility());

        join.player2Input.setText("B");
        join.joinButton.performClick();
        assertEquals(View.VISIBLE, join.resultLayout.getVisibility());
        assertEquals(View.GONE, join.formLayout.getVisibility());
        assertEquals("Player 2: B", join.player2Text.getText().toString());
        assertEquals(View.GONE, join.player3Text.getVisibility());

        // Next returns from the summary to the form. The four-player chip then gives 4 × 40 = 160
        // and the single chip 40.
        join.nextButton.performClick();
        assertEquals(View.VISIBLE, join.formLayout.getVisibility());
        assertEquals(View.GONE, join.resultLayout.getVisibility());
        join.chipFourPlayers.setChecked(true);
        assertEquals("Entry Fee: 160TK", join.entryFeeText.getText().toString());
        join.chipOnePlayer.setChecked(true);
        assertEquals(40, join.totalEntryFee);
    }

    @Test
    public void namesLeftInInputsAFewerPlayersChipHidesAreNotSent() throws Exception {
        // sumi names four players for squad match 103 (40 TK a player), then goes back to one
        JoinActivity join = open("sumi@example.com", "sumi1234", 103, 1);
        String token = join.preferences.getString("access_token", null);
        int paidBefore = paid(token);
        join.chipFourPlayers.setChecked(true);
        join.player1Input.setText("S1");
        join.player2Input.setText("S2");
        join.player3Input.setText("S3");
        join.player4Input.setText("S4");
        join.joinButton.performClick();
        // Next goes back to the form, where the one-player chip hides inputs 2 to 4 with their
        // names still in them.
        join.nextButton.performClick();
        join.chipOnePlayer.setChecked(true);
        join.joinButton.performClick();
        join.confirmButton.performClick();
        waitFor(join::isFinishing);

        Intent booking = shadowOf(join).getNextStartedActivity();
        // Only the first name is sent, and both the fee passed on and the amount charged are one
        // player's 40 TK.
        assertEquals(Arrays.asList("S1"), booking.getStringArrayListExtra("playerList"));
        assertEquals("40", booking.getStringExtra("totalentry"));
        assertEquals(40, paid(token) - paidBefore);
    }

    @Test
    public void eachRefusalShowsItsDialog() throws Exception {
        // {user, password, match, game type, dialog heading}; 105 is full, as if its last slot
        // went while the screen was open
        String[][] cases = {
                {"rahim@example.com", "rahim123", "105", "1", "Match Full"},
                {"rahim@example.com", "rahim123", "103", "1", "Already Joined"},
                {"karim@example.com", "karim123", "103", "1", "Low Balance"},
                {"jamal@example.com", "jamal123", "101", "1", "Wallet Error"}};
        for (String[] c : cases) {
            // Each case opens its own activity as its own user. Confirm is clicked without passing
            // through the join button's summary step.
            JoinActivity join = open(c[0], c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]));
            join.player1Input.setText("P1");
            // The dialog showing before the click is remembered, so the wait can tell a new dialog
            // from it and from the progress dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            join.confirmButton.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != join.progressDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[4], text(dialog.getWindow().getDecorView(), R.id.dialogHeading));
            // A refusal hides the progress dialog and starts no activity.
            assertFalse(join.progressDialog.isShowing());
            assertNull(shadowOf(join).getNextStartedActivity());
            dialog.findViewById(R.id.dismissButton).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void anInvalidIntentClosesTheScreen() {
        // Only the id extra is given, with no game type, and the activity answers with an Invalid
        // Match dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra("id", 101);
        // Only create() is run; the dialog is already showing after it.
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).create().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid Match", text(dialog.getWindow().getDecorView(), R.id.dialogHeading));
        assertFalse(join.isFinishing());
        dialog.findViewById(R.id.dismissButton).performClick();
        // The screen stays open until the dialog is dismissed, and idling the looper lets the
        // dismissal's finish run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(join.isFinishing());
    }
}
