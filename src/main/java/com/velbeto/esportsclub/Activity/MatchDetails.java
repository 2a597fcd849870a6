/*
 * Shows one match's details: onCreate copies the match fields from the launching intent into the
 * views, then sends two authenticated Volley POSTs, one for the participant list keyed by match
 * number and one for the rules keyed by match type. Each request reads the bearer token from the
 * "MyAppPrefs" preferences and stops with a toast when it is absent. Successful responses fill the
 * shared participants list and its adapter, or the rules text. Failures go to error handlers that
 * first hand a retry listener to the session handling and otherwise offer a retry that reruns the
 * same fetch.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.GameRule;
import app.account.PlayerSummary;
import app.account.SessionManager;
import app.match.RoomDetailsDialogHelper;
import app.res.AppResources;
import adapter.ParticipantAdapter;

public class MatchDetails extends BaseActivity {

    /**
     * Bound once in onCreate and kept as fields because the response callbacks, which run later,
     * write into them.
     */
    public TextView rulesText, participantsStatusText, titleText, entryTypeText,
            versionText, mapText, entryFeeText, timeText, winPrizeText, perKillText;
    public LinearLayout rulesContainer, rulesProgressLayout;
    /**
     * The adapter is built over this list in onCreate; populateParticipants appends to it and then
     * calls notifyDataSetChanged so the recycler redraws.
     */
    public List<PlayerSummary> participants = new ArrayList<>();
    public ParticipantAdapter participantsAdapter;
    public RecyclerView participantsRecycler;
    public String roomId, matchStatus, matchTitle, matchType, mapName, entryType,
            timeAndDate, version;
    /**
     * Filled from int extras that default to -1 when absent, so a missing match number is still
     * sent as -1 and a missing game type id (<= 0) suppresses the room dialog.
     */
    public int entryFee, perKillPrize, gameTypeId, matchNo, winPrize;
    /**
     * Assigned in onCreate before either fetch runs; both fetch methods read the "access_token"
     * from it, so they must not be called earlier.
     */
    public SharedPreferences preferences;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.activityMatchDetails);
        // Pad the root view by the system bar insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppResources.IdIds.matchDetailsRoot), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Initialize views
        rulesText = findViewById(AppResources.IdIds.rulesText);
        rulesContainer = findViewById(AppResources.IdIds.rulesContainer);
        rulesProgressLayout = findViewById(AppResources.IdIds.rulesProgressLayout);
        participantsStatusText = findViewById(AppResources.IdIds.participantsStatusText);
        titleText = findViewById(AppResources.IdIds.titleText);
        entryTypeText = findViewById(AppResources.IdIds.entryTypeText);
        versionText = findViewById(AppResources.IdIds.versionText);
        mapText = findViewById(AppResources.IdIds.mapText);
        entryFeeText = findViewById(AppResources.IdIds.entryFeeText);
        timeText = findViewById(AppResources.IdIds.timeText);
        winPrizeText = findViewById(AppResources.IdIds.winPrizeText);
        perKillText = findViewById(AppResources.IdIds.perKillText);

        // Get intent extras
        matchTitle = getIntent().getStringExtra("Title");
        mapName = getIntent().getStringExtra("map");
        version = getIntent().getStringExtra("version");
        // getIntExtra returns -1 when the key is missing, so a missing fee would later display as
        // "-1 TK".
        entryFee = getIntent().getIntExtra("entry", -1);
        perKillPrize = getIntent().getIntExtra("perkill", -1);
        matchNo = getIntent().getIntExtra("matchno", -1);
        matchType = getIntent().getStringExtra("type");
        roomId = getIntent().getStringExtra("roomid");
        gameTypeId = getIntent().getIntExtra("gametype_id", -1);
        matchStatus = getIntent().getStringExtra("match_status");
        entryType = getIntent().getStringExtra("entrytype");
        timeAndDate = getIntent().getStringExtra("timeanddate");
        winPrize = getIntent().getIntExtra("winprize", -1);

        // Set data to views
        titleText.setText(matchTitle);
        entryTypeText.setText(entryType);

        // An empty version leaves versionText with whatever text the layout already holds.
        if (!version.isEmpty()) {
            versionText.setText(version);
        }

        mapText.setText(mapName);
        // Amounts get a " TK" suffix by string concatenation, e.g. entryFee 50 shows "50 TK".
        entryFeeText.setText(entryFee + " TK");
        timeText.setText(timeAndDate);
        winPrizeText.setText(winPrize + " TK");
        perKillText.setText(perKillPrize + " TK");

        // Setup RecyclerView for participants
        participantsRecycler = findViewById(AppResources.IdIds.participantsRecycler);
        // setHasFixedSize only says the RecyclerView's own size does not depend on adapter
        // contents; the list still grows through notifyDataSetChanged.
        participantsRecycler.setLayoutManager(new LinearLayoutManager(this));
        participantsAdapter = new ParticipantAdapter(participants);
        participantsRecycler.setHasFixedSize(true);
        participantsRecycler.setAdapter(participantsAdapter);

        // Must be assigned before fetchParticipants and fetchRules below, since both read the
        // token from it.
        preferences = getSharedPreferences("MyAppPrefs", MODE_PRIVATE);

        // Show room details when a room id is set
        if (roomId != null && !roomId.isEmpty() && gameTypeId > 0) {
            // Besides a non-empty room id, a positive game type id is required; the dialog
            // receives matchNo and gameTypeId, and roomId is used only as the gate.
            RoomDetailsDialogHelper.showRoomDetailsDialog(this, matchNo, gameTypeId, matchTitle, matchStatus);
        }

        // Fetch data
        fetchParticipants(matchNo);
        fetchRules(matchType);
    }

    /**
     * Sends {"matchno": n} to the decrypted base URL plus "/get_participants.php". The token read
     * here is captured by getHeaders, so a retry that calls this again picks up any token saved
     * since.
     */
    public final void fetchParticipants(int matchno) {
        String token = preferences.getString("access_token", null);
        if (token == null) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }
        // The base URL from NativeUtils is passed through StringEncryptionUtil.decrypt on every
        // call before the path is appended.
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_participants.php";
        JSONObject requestData = new JSONObject();
        // JSONObject.put declares JSONException, hence the try; on failure nothing is queued.
        try {
            requestData.put("matchno", matchno);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error creating request data", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                requestData,
                this::onParticipantsResponse,
                error -> onParticipantsError(matchno, error)
        ) {
            @Override
            public java.util.Map<String, String> getHeaders() {
                java.util.Map<String, String> headers = new java.util.HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("Content-Type", "application/json");
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Same flow as fetchParticipants, with body {"game_type": gameType} and path
     * "/get_rules_new.php", but its headers carry no API-Key. gameType comes from the "type"
     * intent extra.
     */
    private void fetchRules(String gameType) {
        String token = preferences.getString("access_token", null);
        if (token == null) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_rules_new.php";
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("game_type", gameType);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error creating request data", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                requestData,
                this::onRulesResponse,
                error -> onRulesError(gameType, error)
        ) {
            @Override
            public java.util.Map<String, String> getHeaders() {
                java.util.Map<String, String> headers = new java.util.HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        RequestQueues.getInstance(this).add(request);
    }

    public final void onParticipantsResponse(JSONObject response) {
        // With optBoolean's default of false, a response without "success" is treated as a failure
        // and reported with the server's "error" text or the fallback.
        if (response.optBoolean("success", false)) {
            JSONArray participantsArray = response.optJSONArray("participants");
            // A successful response without a "participants" array changes nothing: the status
            // text and recycler keep their current state.
            if (participantsArray != null) {
                populateParticipants(participantsArray);
            }
        } else {
            Toast.makeText(this, "Error: " + response.optString("error", "Failed to fetch participants"), Toast.LENGTH_LONG).show();
        }
    }

    public final void onParticipantsError(int matchno, VolleyError error) {
        // The listener holds this activity and matchno so that a retry after session handling
        // requests the same match again.
        SessionManager.NetworkErrorListener retryListener = new ParticipantsRetryListener(this, matchno);

        // handleSessionError belongs to the base activity; when it returns true the error has been
        // taken over there and nothing more is shown here.
        if (handleSessionError(error, retryListener)) {
            return;
        }

        // Otherwise a network failure gets a transient message with a retry, while any other error
        // only shows a toast.
        if (sessionManager.isNetworkError(error)) {
            sessionManager.showTransientMessage(this, "Network issue while loading participants.", () -> retryLoadParticipants(matchno));
        } else {
            Toast.makeText(this, "Failed to load participants. Check your connection.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void onRulesResponse(JSONObject response) {
        if (response.optBoolean("success", false)) {
            JSONArray rulesArray = response.optJSONArray("rules");
            if (rulesArray != null) {
                // The progress layout is hidden only when a rules array arrives; on failure or a
                // missing array it stays as it was.
                rulesProgressLayout.setVisibility(View.GONE);
                showRules(rulesArray);
            }
        } else {
            Toast.makeText(this, "Error: " + response.optString("error", "Failed to fetch rules"), Toast.LENGTH_LONG).show();
        }
    }

    public final void onRulesError(String gameType, VolleyError error) {
        SessionManager.NetworkErrorListener retryListener = new RulesRetryListener(this, gameType);

        if (handleSessionError(error, retryListener)) {
            return;
        }

        if (sessionManager.isNetworkError(error)) {
            sessionManager.showTransientMessage(this, "Network issue while loading rules.", () -> retryLoadRules(gameType));
        } else {
            Toast.makeText(this, "Failed to load rules. Check your connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one PlayerSummary per JSON object entry and skips entries that are not objects;
     * missing fields fall back to "" from optString and 0 from optInt. Entries are added to
     * whatever the list already holds.
     */
    public final void populateParticipants(JSONArray array) {
        // An empty array only sets the status text; the recycler's visibility is not touched in
        // that case.
        if (array.length() == 0) {
            participantsStatusText.setText("No Participants Registered");
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String playerName = obj.optString("player_name");
                    int userId = obj.optInt("user_id");
                    String status = obj.optString("status");
                    int wonAmount = obj.optInt("wonamount");
                    int totalKill = obj.optInt("totalkill");

                    PlayerSummary player = new PlayerSummary(playerName, userId, status, wonAmount, totalKill);

                    // Make RecyclerView visible when data loads
                    participantsRecycler.setVisibility(View.VISIBLE);

                    participants.add(player);
                }
            }
        }
        // A single notify after the loop refreshes the adapter, in the empty case as well.
        participantsAdapter.notifyDataSetChanged();
    }

    /**
     * Turns every object entry into a GameRule and into one styled text: each rule_text is parsed
     * as legacy-mode HTML and joined with newlines, e.g. rules "<b>A</b>" and "B" show as a bold
     * A, then B on the next line.
     */
    private void showRules(JSONArray array) {
        List<GameRule> ruleList = new ArrayList<>();
        SpannableStringBuilder shown = new SpannableStringBuilder();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                int id = obj.optInt("id");
                String rule = obj.optString("rule_text");
                String category = obj.optString("rule_category");
                String createdAt = obj.optString("created_at");
                String updatedAt = obj.optString("updated_at");

                // The container is made visible as soon as one object entry is found; an array
                // with none leaves its visibility unchanged.
                rulesContainer.setVisibility(View.VISIBLE);

                ruleList.add(new GameRule(id, rule, category, createdAt, updatedAt));
                // Each valid rule is shown below the ones before it, rendered as HTML.
                if (shown.length() > 0) shown.append('\n');
                shown.append(Html.fromHtml(rule, Html.FROM_HTML_MODE_LEGACY));
                // Setting the text inside the loop redraws after each rule; the last pass shows
                // all of them.
                rulesText.setText(shown);
            }
        }
    }

    // Retry for participants
    public final void retryLoadParticipants(int matchno) {
        fetchParticipants(matchno);
    }

    /**
     * Static nested listener that holds an explicit reference to the activity; handleSessionError
     * calls it back on retry, error or cancel.
     */
    public static class ParticipantsRetryListener implements SessionManager.NetworkErrorListener {
        private final MatchDetails matchDetails;
        private final int matchno;

        ParticipantsRetryListener(MatchDetails matchDetails, int matchno) {
            this.matchDetails = matchDetails;
            this.matchno = matchno;
        }

        @Override
        public void onRetry() {
            // Goes through the static helper, which calls fetchParticipants on the held activity
            // with the saved match number.
            retryFetchParticipants(matchDetails, matchno);
        }

        @Override
        public void onError(String message) {
            matchDetails.sessionManager.showError(matchDetails, message);
        }

        @Override
        public void onCancelled() {
            Toast.makeText(matchDetails, "Participants loading cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    public static void retryFetchParticipants(MatchDetails matchDetails, int matchno) {
        matchDetails.fetchParticipants(matchno);
    }

    // Retry for rules
    public final void retryLoadRules(String gameType) {
        fetchRules(gameType);
    }

    /**
     * Counterpart of ParticipantsRetryListener for rules, keeping the game type for the retry.
     */
    public static class RulesRetryListener implements SessionManager.NetworkErrorListener {
        private final MatchDetails matchDetails;
        private final String gameType;

        RulesRetryListener(MatchDetails matchDetails, String gameType) {
            this.matchDetails = matchDetails;
            this.gameType = gameType;
        }

        @Override
        public void onRetry() {
            retryFetchRules(matchDetails, gameType);
        }

        @Override
        public void onError(String message) {
            matchDetails.sessionManager.showError(matchDetails, message);
        }

        @Override
        public void onCancelled() {
            Toast.makeText(matchDetails, "Rules loading cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    public static void retryFetchRules(MatchDetails matchDetails, String gameType) {
        // Compiles even though fetchRules is private, because static members and nested classes of
        // MatchDetails may call its private methods.
        matchDetails.fetchRules(gameType);
    }
}
