package app.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One match the signed-in user joined, as get_my_matches.php lists it. Text fields are never null
 * (missing ones are empty) and the player list is never null, as MatchListAdapter needs.
 */
public class MatchRecord {

    private final int matchId;
    private final String matchTitle;
    private final String matchSchedule;
    private final String joinTime;
    private final int amountPaid;
    private final int wonAmount;
    private final List<String> playerNames;

    private MatchRecord(int matchId, String matchTitle, String matchSchedule, String joinTime,
                        int amountPaid, int wonAmount, List<String> playerNames) {
        this.matchId = matchId;
        this.matchTitle = matchTitle;
        this.matchSchedule = matchSchedule;
        this.joinTime = joinTime;
        this.amountPaid = amountPaid;
        this.wonAmount = wonAmount;
        this.playerNames = playerNames;
    }

    /** The record of one entry, or null when the entry names no match id. */
    public static MatchRecord fromJson(JSONObject json) {
        // A missing or non-numeric match_id reads as -1, so the entry is dropped; any negative id
        // is dropped too, while 0 is kept.
        int matchId = json.optInt("match_id", -1);
        if (matchId < 0) {
            return null;
        }
        List<String> names = new ArrayList<>();
        JSONArray array = json.optJSONArray("player_names");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Null, blank and whitespace-only names are skipped, so the list holds only
                // trimmed non-empty names and may be empty.
                String name = array.isNull(i) ? "" : array.optString(i, "").trim();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        // Missing or non-numeric amounts read as 0.
        return new MatchRecord(matchId, text(json, "match_title"), text(json, "match_schedule"),
                text(json, "join_time"), json.optInt("amount_paid", 0), json.optInt("won_amount", 0), names);
    }

    /** The trimmed text under key; "" when it is missing or JSON null. */
    private static String text(JSONObject json, String key) {
        // isNull is checked first because optString would turn a JSON null into the text "null".
        return json.isNull(key) ? "" : json.optString(key, "").trim();
    }

    public int getMatchId() {
        return matchId;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public String getMatchSchedule() {
        return matchSchedule;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public int getAmountPaid() {
        return amountPaid;
    }

    public int getWonAmount() {
        return wonAmount;
    }

    public List<String> getPlayerNames() {
        return playerNames;
    }
}
