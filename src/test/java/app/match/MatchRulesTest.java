/*
 * Exercises, without the backend, the parts of match display that need only local data. It parses
 * a match from JSON and renders countdowns and join buttons through one MatchAdapter and its
 * holder, and it also checks diffing, card grouping, room-dialog content and a sheet that survives
 * recreation. The adapter and holder are built once per test instance, and each helper rebinds
 * them, so every assertion sees only the latest bind. The Korean locale shows that server times
 * with English AM/PM markers still parse on such a device.
 */
package app.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import adapter.GameCardAdapter;
import adapter.MatchAdapter;
import adapter.MatchDiffCallback;
import app.account.GameCard;
import com.velbeto.esportsclub.R;

import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the match list and home grid rest on, on a device in Korean, whose AM/PM markers
 * are not the server's English ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class MatchRulesTest {
    /**
     * The app theme wraps the application context so that Material views in the holder and the
     * dialog layout can inflate with their styled attributes.
     */
    private final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final MatchAdapter adapter = new MatchAdapter(null, "freefire");
    /**
     * One holder, created under a detached FrameLayout parent, is rebound by every helper below.
     */
    private final MatchAdapter.MatchViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);

    /**
     * Builds a match with the common fields set. Tests add or override keys with put, which
     * replaces any existing value; note isLive is 1 and isResult is 2.
     */
    private static JSONObject matchJson(String date, String time) throws Exception {
        return new JSONObject().put("id", 1).put("date", date).put("time", time).put("joined", 3)
                .put("gametype", 1).put("isLive", 1).put("isResult", 2).put("isTournament", 0)
                .put("limit_players", 10).put("map", "Bermuda").put("matchentryfee", 20)
                .put("matchtitle", "Solo").put("matchtype", "Solo").put("perkill", 5).put("registration", 1)
                .put("totalwinprize", "1st: 100 TK").put("version", "Mobile").put("whatsapplink", "w")
                .put("winprize", 100).put("matchno", 7);
    }

    private static MatchInfo match(int matchNo, boolean registration, String status, int joined, int limit) {
        MatchInfo m = new MatchInfo();
        m.matchNo = matchNo;
        m.isRegistration = registration;
        m.status = status;
        m.joined = joined;
        m.limitPlayers = limit;
        return m;
    }

    @Test
    public void fromJsonReadsFlagsOptionalRoomFieldsAndStartTime() throws Exception {
        // "07:30 PM" must parse with its English marker despite the Korean locale, giving 19:30
        // local time.
        MatchInfo m = MatchInfo.fromJson(matchJson("2024-01-05", "07:30 PM")
                .put("roomid", JSONObject.NULL).put("password", "pw1"));
        assertTrue(m.isLive);
        assertFalse(m.isResult); // only 1 means true
        assertTrue(m.isRegistration);
        // A JSON null for roomid becomes a null field rather than the text "null".
        assertNull(m.roomId);
        assertEquals("pw1", m.password);
        // The JSON has no status key, so status takes the join text.
        assertEquals("Join in a match", m.status);
        // A cleared Calendar in the default zone gives the expected start, with zero seconds and
        // milliseconds.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.JANUARY, 5, 19, 30);
        assertEquals(c.getTimeInMillis(), m.startMillis);

        // A 24-hour time without a marker does not parse and leaves startMillis at 0. With no
        // password key the field stays null, and a given status is kept as sent.
        MatchInfo bad = MatchInfo.fromJson(matchJson("2024-01-05", "19:30").put("status", "Already joined"));
        assertEquals(0L, bad.startMillis);
        assertNull(bad.password);
        assertEquals("Already joined", bad.status);
    }

    @Test
    public void infoSheetKeepsItsTextsWhenTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new InfoDialogFragment("Notice", null, "Room opens at 9").show(host.get().getSupportFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one. The fragment manager restores the
        // sheet as a new instance, so its texts must come through saved state rather than the
        // constructor call above.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        InfoDialogFragment sheet = (InfoDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("notice");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Notice", sheet.titleText.getText().toString());
        assertEquals("Room opens at 9", sheet.messageText.getText().toString());
    }

    /**
     * Binds a match with only startMillis set. The text is computed against the current clock, so
     * callers add 500 ms to keep the remainder inside the intended whole second while binding
     * runs.
     */
    private String countdown(long startMillis) {
        MatchInfo m = new MatchInfo();
        m.startMillis = startMillis;
        adapter.bindCountdown(holder, m);
        return holder.countdownText.getText().toString();
    }

    @Test
    public void countdownTextOmitsZeroDaysAndHours() {
        long now = System.currentTimeMillis();
        // 86,400,000 + 61,000 ms shows days with a zero hour kept, as 01d 00h:01m:01s. 3,661,000
        // ms drops the days, and 309,000 ms also drops the hours.
        assertEquals("01d 00h:01m:01s", countdown(now + 86_400_000L + 61_000L + 500));
        assertEquals("01h:01m:01s", countdown(now + 3_661_000L + 500));
        assertEquals("05m:09s", countdown(now + 309_000L + 500));
        // Zero counts as an unparsed start and leaves the joined layout visible. A start in the
        // past shows the room text and hides that layout.
        assertEquals("Invalid Time", countdown(0));
        assertEquals(View.VISIBLE, holder.joinedLayout.getVisibility());
        assertEquals("Room Created Join Now", countdown(now - 1000));
        assertEquals(View.GONE, holder.joinedLayout.getVisibility());
    }

    /**
     * The background is identified by the drawable resource it was created from, which
     * Robolectric's drawable shadow records.
     */
    private void assertJoinButton(MatchInfo m, String text, boolean enabled, int drawable) {
        adapter.bindMatch(holder, m);
        assertEquals(text, holder.joinButton.getText().toString());
        assertEquals(enabled, holder.joinButton.isEnabled());
        assertEquals(drawable, shadowOf(holder.joinButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void joinButtonStateTable() {
        // An existing join beats everything: status "Already joined" shows Joined even when the
        // match is full or registration is closed. Otherwise closed registration disables the
        // button, and joined equal to the limit (10 of 10) shows Match Full.
        assertJoinButton(match(1, true, "Join in a match", 3, 10), "Join", true, R.drawable.bg_button_join);
        assertJoinButton(match(2, true, "Join in a match", 10, 10), "Match Full", false, R.drawable.bg_button_disabled);
        assertJoinButton(match(3, true, "Already joined", 10, 10), "Joined", false, R.drawable.bg_button_joined);
        assertJoinButton(match(4, false, "Join in a match", 3, 10), "Registration Closed", false, R.drawable.bg_button_disabled);
        assertJoinButton(match(5, false, "Already joined", 3, 10), "Joined", false, R.drawable.bg_button_joined);
    }

    @Test
    public void diffCallbackMatchesByNumberAndComparesShownFields() {
        MatchInfo oldOne = match(1, true, "Join in a match", 3, 10);
        MatchInfo newOne = match(1, true, "Join in a match", 3, 10);
        // Items are matched by match number, so the two number 1 entries are the same item and 2
        // against 3 is not. Contents compare the shown fields, so moving joined from 3 to 4 makes
        // them differ; a null status is allowed.
        MatchDiffCallback diff = new MatchDiffCallback(Arrays.asList(oldOne, match(2, true, null, 0, 10)),
                Arrays.asList(newOne, match(3, true, null, 0, 10)));
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areItemsTheSame(1, 1));
        assertTrue(diff.areContentsTheSame(0, 0));
        newOne.joined = 4;
        assertFalse(diff.areContentsTheSame(0, 0));
    }

    @Test
    public void cardsAreGroupedUnderOneHeaderPerSection() {
        GameCardAdapter cards = new GameCardAdapter(ctx);
        GameCard a = new GameCard(1, "BR", "BR", "", "freefire", "FREE FIRE", "t", 1, 1, 1);
        GameCard b = new GameCard(2, "TDM", "TDM", "", "pubgtdm", "PUBG", "t", 2, 4, 1);
        GameCard c = new GameCard(3, "CS", "CS", "", "freefirecs", "FREE FIRE", "t", 3, 3, 1);
        // Each section gets one header, in the order its first card appears, and a card is placed
        // under the header of its section. The third card shares the first card's section, so
        // items become [header, a, c, header, b].
        cards.setGameCards(Arrays.asList(a, b, c));
        assertEquals(Arrays.asList("FREE FIRE", a, c, "PUBG", b), cards.items);
        assertTrue(cards.isHeader(3));
        assertFalse(cards.isHeader(4));
        // Index 5 is one past the last of the five items and still answers false.
        assertFalse(cards.isHeader(5));
    }

    @Test
    public void roomDialogContentBranches() throws Exception {
        // The layout is inflated once, and each payload refills the same views in turn, so each
        // check sees what the latest call left.
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_room_details, null);
        TextView message = v.findViewById(R.id.tvRoomMessage);
        LinearLayout details = v.findViewById(R.id.llRoomDetails);
        TextView roomId = v.findViewById(R.id.tvRoomId);
        // The first two payloads differ in the case of their status. The first has a password
        // padded with spaces, the second has the text "null" as its password, and the third JSON
        // has only a room id.
        List<RoomDetailsDialogHelper.RoomDetailsPayload> payloads = Arrays.asList(
                RoomDetailsDialogHelper.RoomDetailsPayload.fromJson(new JSONObject()
                        .put("status", "already joined").put("roomid", "4471203").put("password", " ff103 "), "T", "S"),
                RoomDetailsDialogHelper.RoomDetailsPayload.fromJson(new JSONObject()
                        .put("status", "Already joined").put("roomid", "4471203").put("password", "null"), "T", "S"),
                RoomDetailsDialogHelper.RoomDetailsPayload.fromJson(new JSONObject().put("roomid", "1"), "T", "Join in a match"));
        String[] expected = {"Room details are now available:", "\u09ae\u09cd\u09af\u09be\u099a \u09b6\u09c1\u09b0\u09c1", "\u0986\u09aa\u09a8\u09bf \u098f\u0987"};
        for (int i = 0; i < 3; i++) {
            RoomDetailsDialogHelper.showRoomDetailsContent(ctx, payloads.get(i), v.findViewById(R.id.tvRoomMatchName),
                    message, (ImageView) v.findViewById(R.id.ivRoomDialogIcon), details, roomId,
                    v.findViewById(R.id.tvPassword), v.findViewById(R.id.ivCopyRoomId), v.findViewById(R.id.ivCopyPassword),
                    (MaterialButton) v.findViewById(R.id.btnRefreshRoom));
            assertTrue(message.getText().toString().startsWith(expected[i]));
            // Only the first payload shows the details block; the "null" password and the missing
            // status both leave it hidden.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, details.getVisibility());
        }
        // The third payload's room id was 1, yet the field still holds the earlier id. Hiding the
        // details therefore leaves the field's previous text in place.
        assertEquals("4471203", roomId.getText().toString());
    }
}
