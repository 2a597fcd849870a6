package app.match;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo {
    /**
     * Uses "hh" with "a" for a 12-hour clock, so a time like "07:30 PM" is needed. The server sends
     * English AM/PM markers, so the format reads them in English whatever the device locale.
     * SimpleDateFormat is not thread-safe, and this shared static instance must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);

    public int id;
    public String date;
    public String time;
    public int joined;
    public int gameType;      // gametype
    public String image;
    public boolean isLive;
    public boolean isResult;
    public boolean isTournament;
    public int limitPlayers;
    public String map;
    public int matchEntryFee;
    public String matchTitle;
    public String matchType;
    public int perKill;
    public boolean isRegistration;
    public String totalWinPrize;
    public String version;
    public String whatsappLink;
    public int winPrize;
    public int matchNo;
    public String roomId;
    public String password;
    public String status;

    public long startMillis;   // calculated from date + time

    public static MatchInfo fromJson(JSONObject json) throws JSONException {
        MatchInfo match = new MatchInfo();

        // getInt and getString throw JSONException when a key is missing, so all of these fields
        // are mandatory.
        match.id = json.getInt("id");
        match.date = json.getString("date");
        match.joined = json.getInt("joined");
        match.gameType = json.getInt("gametype");

        // Optional image field
        match.image = json.optString("image", null);

        // Flags come as integers, and only 1 means true. Any other number, such as 2, gives false.
        match.isLive = json.getInt("isLive") == 1;
        match.isResult = json.getInt("isResult") == 1;
        match.isTournament = json.getInt("isTournament") == 1;
        match.limitPlayers = json.getInt("limit_players");
        match.map = json.getString("map");
        match.matchEntryFee = json.getInt("matchentryfee");
        match.matchTitle = json.getString("matchtitle");
        match.matchType = json.getString("matchtype");
        match.perKill = json.getInt("perkill");
        match.isRegistration = json.getInt("registration") == 1;
        match.time = json.getString("time");
        match.totalWinPrize = json.getString("totalwinprize");
        match.version = json.getString("version");
        match.whatsappLink = json.getString("whatsapplink");
        match.winPrize = json.getInt("winprize");
        match.matchNo = json.getInt("matchno");

        // Room info (may be null)
        if (json.has("roomid") && !json.isNull("roomid")) {
            match.roomId = json.getString("roomid");
        }
        if (json.has("password") && !json.isNull("password")) {
            match.password = json.getString("password");
        }

        // Status may be provided by server, otherwise default
        match.status = json.optString("status", "Join in a match");

        // Parse start time from date and time; 0 when unparseable
        try {
            // Joins date and time as "yyyy-MM-dd hh:mm a", for example "2024-01-05 07:30 PM".
            Date parsedDate = dateFormat.parse(match.date + " " + match.time);
            match.startMillis = parsedDate.getTime();
        } catch (ParseException e) {
            // A value of 0 means the time is unknown. Callers must not treat it as a real start
            // time.
            match.startMillis = 0;
        }

        return match;
    }
}
