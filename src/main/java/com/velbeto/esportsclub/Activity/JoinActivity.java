/*
 * Shows one match's details, lets the user choose how many players to enter and name them, then
 * posts the join and opens the booking confirmation screen. onCreate checks the id and gametype
 * extras, wires the listeners and starts fetchMatchDetails. That response goes through
 * handleMatchResponse to applyMatchDetails, which fills the match fields and picks the visible
 * chips from the match type and open slots. The chip listener sets the visible inputs and
 * totalEntryFee, the join button checks the names and switches to a summary, and the next button
 * switches back. Confirm shows the progress dialog and calls joinMatch, whose result goes to
 * handleJoinResponse or handleJoinError; network failures lead to SessionManager retry prompts
 * that call the fetch or the join again.
 */
package com.velbeto.esportsclub.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.account.SessionManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinActivity extends AppCompatActivity {

    public int spareCounter;
    /**
     * The form holds the name inputs and the result layout holds the read-only summary; the join
     * button and showForm swap which one is visible.
     */
    public LinearLayout resultLayout, formLayout, loadingLayout;
    public RelativeLayout detailsLayout;
    public Button joinButton, confirmButton, nextButton;
    public TextView titleText, subtitleText, prizeText, entryFeeText;
    public TextView player1Text, player2Text, player3Text, player4Text;
    public EditText player1Input, player2Input, player3Input, player4Input;
    public ChipGroup playerCountGroup;
    public Chip chipOnePlayer, chipTwoPlayers, chipFourPlayers;
    /**
     * Filled by applyMatchDetails from the match JSON and later copied into the intent for the
     * booking screen.
     */
    public String matchTitle, matchType, matchTime, matchDate, whatsappLink;
    public String savedIcon, savedLabel, savedTitle, savedMessage;
    /**
     * openSlots is playerLimit minus joinedCount; for example a limit of 10 with 7 joined gives 3,
     * which decides which chips applyMatchDetails shows.
     */
    public int matchId, gameType, winPrize, entryFee, joinedCount, playerLimit, openSlots;
    /**
     * The per-player fee from the server, which the chip listener multiplies by 1, 2 or 4.
     */
    public int baseEntryFee = 0;
    /**
     * This is the total passed to the join request and on to the booking screen. It starts at the
     * single-player fee when the match details load (the one-player chip is checked at first), and
     * the chip listener changes it.
     */
    public int totalEntryFee = 0;
    /**
     * Set by applyMatchDetails from the open slots (0 for a full match) and by the join button
     * from whichever chip is checked.
     */
    public int selectedPlayerCount = 1;
    public SharedPreferences preferences;
    /**
     * Not cancelable, so it stays up while a join request is in flight; the response and error
     * handlers dismiss it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Drawing edge to edge puts content behind the system bars, so the inset listener below
        // pads the root view by the bar sizes to keep the content clear of them.
        EdgeToEdge.enable(this);
        setContentView(com.velbeto.esportsclub.R.layout.activity_join);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(com.velbeto.esportsclub.R.id.parentConstraint), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Confirming your joining...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        // -1 is the default when an extra is missing, which the check below treats as invalid.
        matchId = intent.getIntExtra("id", -1);
        gameType = intent.getIntExtra("gametype", -1);

        if (matchId == -1 || gameType == -1) {
            // The return skips the view lookups, the listeners and the fetch, so the screen only
            // shows the alert until it is dismissed and the activity finishes.
            showAlert("Invalid Match", "Match details are invalid.", "❌").setOnDismissListener(d -> finish());
            return;
        }

        // Initialize views
        nextButton = findViewById(com.velbeto.esportsclub.R.id.nextBtn);
        resultLayout = findViewById(com.velbeto.esportsclub.R.id.resultLayout);
        formLayout = findViewById(com.velbeto.esportsclub.R.id.formLayout);
        loadingLayout = findViewById(com.velbeto.esportsclub.R.id.loadingLayout);
        detailsLayout = findViewById(com.velbeto.esportsclub.R.id.detailsLayout);
        joinButton = findViewById(com.velbeto.esportsclub.R.id.joinBtn);
        titleText = findViewById(com.velbeto.esportsclub.R.id.matchTitle);
        subtitleText = findViewById(com.velbeto.esportsclub.R.id.winPrize);
        prizeText = findViewById(com.velbeto.esportsclub.R.id.matchType);
        entryFeeText = findViewById(com.velbeto.esportsclub.R.id.fee);
        player1Input = findViewById(com.velbeto.esportsclub.R.id.in1);
        player2Input = findViewById(com.velbeto.esportsclub.R.id.in2);
        player3Input = findViewById(com.velbeto.esportsclub.R.id.in3);
        player4Input = findViewById(com.velbeto.esportsclub.R.id.in4);
        player1Text = findViewById(com.velbeto.esportsclub.R.id.player1);
        player2Text = findViewById(com.velbeto.esportsclub.R.id.player2);
        player3Text = findViewById(com.velbeto.esportsclub.R.id.player3);
        player4Text = findViewById(com.velbeto.esportsclub.R.id.player4);
        playerCountGroup = findViewById(com.velbeto.esportsclub.R.id.chipGroup1);
        chipOnePlayer = findViewById(com.velbeto.esportsclub.R.id.chipOnePlayer);
        chipTwoPlayers = findViewById(com.velbeto.esportsclub.R.id.chipTwoPlayers);
        chipFourPlayers = findViewById(com.velbeto.esportsclub.R.id.chipFourPlayers);
        confirmButton = findViewById(com.velbeto.esportsclub.R.id.confirmBtn);

        // joinMatch reads the access_token from these private preferences.
        preferences = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);

        playerCountGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull ChipGroup group, int checkedId) {
                // Because of the isChecked test, this branch also runs whenever the one-player
                // chip is checked, whatever checkedId holds.
                if (checkedId == chipOnePlayer.getId() || chipOnePlayer.isChecked()) {
                    player1Input.setVisibility(View.VISIBLE);
                    player2Input.setVisibility(View.GONE);
                    player3Input.setVisibility(View.GONE);
                    player4Input.setVisibility(View.GONE);
                    // For example, a base fee of 20 gives 20 here, 40 with two players and 80 with
                    // four.
                    totalEntryFee = baseEntryFee * 1;
                    entryFeeText.setText("Entry Fee: " + totalEntryFee + "TK");
                } else if (checkedId == chipTwoPlayers.getId()) {
                    player1Input.setVisibility(View.VISIBLE);
                    player2Input.setVisibility(View.VISIBLE);
                    player3Input.setVisibility(View.GONE);
                    player4Input.setVisibility(View.GONE);
                    totalEntryFee = baseEntryFee * 2;
                    entryFeeText.setText("Entry Fee: " + totalEntryFee + "TK");
                } else if (checkedId == chipFourPlayers.getId()) {
                    player1Input.setVisibility(View.VISIBLE);
                    player2Input.setVisibility(View.VISIBLE);
                    player3Input.setVisibility(View.VISIBLE);
                    player4Input.setVisibility(View.VISIBLE);
                    totalEntryFee = baseEntryFee * 4;
                    entryFeeText.setText("Entry Fee: " + totalEntryFee + "TK");
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each empty field is tested on its own, so every missing name gets its own error
                // at once rather than stopping at the first.
                boolean valid = true;

                // The player count comes from the checked chip, not from the value
                // applyMatchDetails chose.
                if (chipOnePlayer.isChecked()) {
                    selectedPlayerCount = 1;
                    player1Text.setVisibility(View.VISIBLE);
                    player2Text.setVisibility(View.GONE);
                    player3Text.setVisibility(View.GONE);
                    player4Text.setVisibility(View.GONE);

                    if(isFieldEmpty(player1Input))
                    {
                        player1Input.setError("This field is required");
                        valid = false;
                    }

                } else if (chipTwoPlayers.isChecked()) {
                    selectedPlayerCount = 2;
                    player1Text.setVisibility(View.VISIBLE);
                    player2Text.setVisibility(View.VISIBLE);
                    player3Text.setVisibility(View.GONE);
                    player4Text.setVisibility(View.GONE);

                    if(isFieldEmpty(player1Input))
                    {
                        player1Input.setError("This field is required");
                        valid = false;
                    }

                    if(isFieldEmpty(player2Input))
                    {
                        player2Input.setError("This field is required");
                        valid = false;
                    }

                } else if (chipFourPlayers.isChecked()) {
                    selectedPlayerCount = 4;
                    player1Text.setVisibility(View.VISIBLE);
                    player2Text.setVisibility(View.VISIBLE);
                    player3Text.setVisibility(View.VISIBLE);
                    player4Text.setVisibility(View.VISIBLE);

                    if(isFieldEmpty(player1Input))
                    {
                        player1Input.setError("This field is required");
                        valid = false;
                    }

                    if(isFieldEmpty(player2Input))
                    {
                        player2Input.setError("This field is required");
                        valid = false;
                    }

                    if(isFieldEmpty(player3Input))
                    {
                        player3Input.setError("This field is required");
                        valid = false;
                    }

                    if(isFieldEmpty(player4Input))
                    {
                        player4Input.setError("This field is required");
                        valid = false;
                    }

                } else {
                    // No chip is checked, so the user is asked to pick one and the summary is not
                    // shown.
                    showAlert("Selection Required", "Please choose a valid option to continue.", "⚠️");
                    valid = false;
                }

                if(valid)
                {
                    // All four summary lines are filled, but only the ones made visible above for
                    // the chosen count are shown.
                    player1Text.setText("Player 1: " + player1Input.getText().toString().trim());
                    player2Text.setText("Player 2: " + player2Input.getText().toString().trim());
                    player3Text.setText("Player 3: " + player3Input.getText().toString().trim());
                    player4Text.setText("Player 4: " + player4Input.getText().toString().trim());

                    // Hides the form, the chips and the join button so the summary with the
                    // confirm and next buttons is what remains.
                    resultLayout.setVisibility(View.VISIBLE);
                    formLayout.setVisibility(View.GONE);
                    playerCountGroup.setVisibility(View.GONE);
                    joinButton.setVisibility(View.GONE);
                }

            }
        });

        // Going back to the form keeps whatever names were already typed.
        nextButton.setOnClickListener(v -> showForm(v));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // Sends whatever total the chip listener last set, which is also passed on to the
                // booking screen.
                joinMatch(totalEntryFee, matchId);
            }
        });

        // Started after the listeners are wired, so the views it updates are ready when the
        // response arrives.
        fetchMatchDetails(matchId, gameType);
    }

    /**
     * Builds the GET URL from the decrypted base address with the match number and game type as
     * query parameters. Success goes to handleMatchResponse and any failure to handleMatchError
     * with the same ids, so a retry repeats the same lookup.
     */
    public final void fetchMatchDetails(final int matchId, final int gameType) {
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_single_match.php?matchno=" + matchId + "&gametype=" + gameType;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    handleMatchResponse(response);
                },
                error -> {
                    handleMatchError(matchId, gameType, error);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };

        // A new Volley request queue is created for each call.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * A "match" key means success and an "error" key means the server refused; a response with
     * neither changes nothing, so the loading layout stays up.
     */
    public final void handleMatchResponse(JSONObject response) {
        try {
            if (response.has("match")) {
                // The loading view is swapped before parsing, and applyMatchDetails catches its
                // own errors, so a bad field can leave the details panel only partly filled.
                loadingLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.VISIBLE);
                JSONObject matchObj = response.getJSONObject("match");
                applyMatchDetails(matchObj);
            } else if (response.has("error")) {
                String error = response.getString("error");
                // Closes the screen once the dialog is dismissed, so the user returns to the
                // previous screen.
                showError("Match Error", error).setOnDismissListener(d -> finish());
            }
        } catch (Exception e) {
            // Reached when getJSONObject or getString fails here, for example when "match" is not
            // an object.
            e.printStackTrace();
            showError("Parse Error", "Error parsing match details. Please try again.");
        }
    }

    /**
     * Every failure while loading the match, whatever its kind, leads to the same network retry
     * prompt; the error itself is not examined. Choosing retry calls reloadMatch with the same
     * match number and game type.
     */
    public final void handleMatchError(final int matchId, final int gameType, final VolleyError error) {

        SessionManager sessionManager = SessionManager.getInstance(this);

        sessionManager.showNetworkRetry(this,"Network issue while loading match details.", () -> {
            reloadMatch(matchId,gameType);
        });

    }

    public final void reloadMatch(int matchId, int gameType)
    {
        fetchMatchDetails(matchId,gameType);
    }

    /**
     * getString and getInt throw when a key is missing or has the wrong type. The catch at the end
     * then leaves the fields read so far in place and skips the view updates after that point.
     */
    public final void applyMatchDetails(JSONObject matchObj) {

        try {

            matchTitle = matchObj.getString("matchtitle");
            entryFee = matchObj.getInt("matchentryfee");
            winPrize = matchObj.getInt("winprize");
            joinedCount = matchObj.getInt("joined");
            playerLimit = matchObj.getInt("limit_players");
            openSlots = playerLimit - joinedCount;
            matchType = matchObj.getString("matchtype");
            matchTime = matchObj.getString("time");
            matchDate = matchObj.getString("date");
            whatsappLink = matchObj.getString("whatsapplink");

            titleText.setText(matchTitle);
            // Only the single-player fee is shown at first, and it is the total until another chip
            // is chosen.
            baseEntryFee = entryFee;
            totalEntryFee = entryFee;
            entryFeeText.setText("Entry Fee: " + entryFee + "TK");
            prizeText.setText("Win Prize: " + winPrize + "TK");

            // The type is compared without regard to case; each type sets which chips show
            // according to openSlots.
            if (matchType.equalsIgnoreCase("solo")) {

                // Solo matches only offer the one-player chip, as long as at least one slot is
                // open.
                if (openSlots >= 1) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 1;
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);
                } else {

                    chipOnePlayer.setVisibility(View.GONE);
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);

                    // The full state relabels and disables both buttons and hides the next button,
                    // so there is no way on to a join request.
                    joinButton.setText("MATCH IS FULL");
                    confirmButton.setText("MATCH IS FULL");
                    confirmButton.setEnabled(false);
                    nextButton.setVisibility(View.GONE);

                    joinButton.setEnabled(false);
                    selectedPlayerCount = 0;

                }

            } else if (matchType.equalsIgnoreCase("duo")) {
                // With a single slot left, only one player can be entered.
                if (openSlots == 1) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 1;
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);

                } else if (openSlots >= 1) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    chipTwoPlayers.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 2;
                    chipFourPlayers.setVisibility(View.GONE);
                } else {
                    chipOnePlayer.setVisibility(View.GONE);
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);

                    joinButton.setText("MATCH IS FULL");
                    confirmButton.setText("MATCH IS FULL");
                    confirmButton.setEnabled(false);
                    nextButton.setVisibility(View.GONE);

                    joinButton.setEnabled(false);
                    selectedPlayerCount = 0;
                }
            }
            else if (matchType.equalsIgnoreCase("squad")) {  // Squad

                // Squad chips follow the slots: 1 open shows one chip, 2 or 3 show the one- and
                // two-player chips, and 4 or more show all three. For example, with 3 open the
                // four-player chip stays hidden.
                if (openSlots == 1) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 1;
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);

                } else if (openSlots == 2) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    chipTwoPlayers.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 2;
                    chipFourPlayers.setVisibility(View.GONE);

                } else if (openSlots == 3) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    chipTwoPlayers.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 2;
                    chipFourPlayers.setVisibility(View.GONE);
                } else if (openSlots >= 4) {
                    chipOnePlayer.setVisibility(View.VISIBLE);
                    chipTwoPlayers.setVisibility(View.VISIBLE);
                    chipFourPlayers.setVisibility(View.VISIBLE);
                    selectedPlayerCount = 4;
                }
                else {

                    // openSlots is zero or negative here.
                    chipOnePlayer.setVisibility(View.GONE);
                    chipTwoPlayers.setVisibility(View.GONE);
                    chipFourPlayers.setVisibility(View.GONE);

                    joinButton.setText("MATCH IS FULL");
                    confirmButton.setText("MATCH IS FULL");
                    confirmButton.setEnabled(false);
                    nextButton.setVisibility(View.GONE);

                    joinButton.setEnabled(false);
                    selectedPlayerCount = 0;
                }
            }
            else
            {
                // Any other match type gets the same disabled state as a full match, but
                // selectedPlayerCount is left as it was.
                chipOnePlayer.setVisibility(View.GONE);
                chipTwoPlayers.setVisibility(View.GONE);
                chipFourPlayers.setVisibility(View.GONE);

                joinButton.setText("MATCH IS FULL");
                joinButton.setEnabled(false);

                confirmButton.setText("MATCH IS FULL");
                confirmButton.setEnabled(false);

                nextButton.setVisibility(View.GONE);

            }
        }
        catch (Exception e)
        {
            // Parse failures are only logged; the user sees no alert from here.
            e.printStackTrace();
        }
    }

    public final boolean isFieldEmpty(EditText editText) {
        // Input made only of spaces counts as empty because the text is trimmed first.
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Posts the join with the bearer token. Only the non-empty trimmed names of the inputs the
     * selected chip shows are sent. The fee goes to the response handlers, not to the server.
     */
    public final void joinMatch(final int totalFee, final int matchId) {

        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/new_match_join.php";
        // Null when the key is absent from the preferences.
        final String accessToken = preferences.getString("access_token", null);

        // Without a token no request is sent; the dialog is dismissed so the screen is usable
        // again.
        if (accessToken == null) {
            showAlert("Authentication Required", "Please login to continue.", "🔐");
            progressDialog.dismiss();
            return;
        }

        // Collect player names
        JSONArray playerNamesArray = new JSONArray();
        // The first input is visible in every chip branch, so only its text is checked.
        if (!player1Input.getText().toString().trim().isEmpty()) {
            playerNamesArray.put(player1Input.getText().toString().trim());
        }
        // Hidden inputs are skipped even if they still hold text; for example, after switching
        // from four players to two, the third and fourth names are not sent.
        if (player2Input.getVisibility() == View.VISIBLE && !player2Input.getText().toString().trim().isEmpty()) {
            playerNamesArray.put(player2Input.getText().toString().trim());
        }
        if (player3Input.getVisibility() == View.VISIBLE && !player3Input.getText().toString().trim().isEmpty()) {
            playerNamesArray.put(player3Input.getText().toString().trim());
        }
        if (player4Input.getVisibility() == View.VISIBLE && !player4Input.getText().toString().trim().isEmpty()) {
            playerNamesArray.put(player4Input.getText().toString().trim());
        }

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("matchno", matchId);
            jsonBody.put("player_names", playerNamesArray);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The fee and match id are handed to both handlers, so a retry from handleJoinError
        // resends the same join.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    handleJoinResponse(totalFee, response);
                },
                error -> {
                    handleJoinError(totalFee,matchId,error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                // The body is JSON, so the content type is set to match the Authorization bearer
                // header.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    public final void handleJoinResponse(final int totalFee, JSONObject response) {

        try {
            // A "message" key is taken as success; the names are gathered by the same visibility
            // rules joinMatch used, so the booking screen lists the players that were sent.
            if (response.has("message")) {

                final ArrayList<String> playerList = new ArrayList<>();
                if (!player1Input.getText().toString().isEmpty()) {
                    playerList.add(player1Input.getText().toString().trim());
                }
                if (player2Input.getVisibility() == View.VISIBLE && !player2Input.getText().toString().trim().isEmpty()) {
                    playerList.add(player2Input.getText().toString().trim());
                }
                if (player3Input.getVisibility() == View.VISIBLE && !player3Input.getText().toString().trim().isEmpty()) {
                    playerList.add(player3Input.getText().toString().trim());
                }
                if (player4Input.getVisibility() == View.VISIBLE && !player4Input.getText().toString().trim().isEmpty()) {
                    playerList.add(player4Input.getText().toString().trim());
                }

                Toast.makeText(JoinActivity.this, "Successfully Joined", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(JoinActivity.this, ConfirmedBookingDisplay.class);
                intent.putStringArrayListExtra("playerList", playerList);
                intent.putExtra("title", matchTitle);
                // Numbers go to the booking screen as strings, and the time extra joins the date
                // and time as "<date> at <time>".
                intent.putExtra("win", String.valueOf(winPrize));
                intent.putExtra("time", matchDate + " at " + matchTime);
                intent.putExtra("link", whatsappLink);
                intent.putExtra("totalentry", String.valueOf(totalFee));
                // The same group link is passed under both the "link" and "group" keys.
                intent.putExtra("group", whatsappLink);
                startActivity(intent);
                // Finishing removes this screen, so going back from the booking screen does not
                // return to the join form.
                finish();
                progressDialog.dismiss();
            } else if (response.has("error")) {
                // A server-reported error keeps the user on this screen with the summary still
                // shown, so confirm can be pressed again.
                String error = response.getString("error");
                showError("Error", error);
                progressDialog.dismiss();
            } else {
                // Unexpected response format
                showError("Unknown Error", "Something went wrong. Please try again.");
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError("Parsing Error", "Error parsing server response. Please try again.");
            progressDialog.dismiss();
        }
    }
    /**
     * Errors are tried in order: session or authentication first, then network, then a structured
     * HTTP body, then a generic network alert.
     */
    public final void handleJoinError(final int totalFee, final int matchId, final VolleyError error) {

        // Dismissed first so that no branch below leaves the dialog up.
        progressDialog.dismiss();

        SessionManager sessionManager = SessionManager.getInstance(this);

        // Session / authentication errors are handled by the session manager first
        if (sessionManager.handleAuthError(error,this, new JoinSessionCallback(this,totalFee,matchId,sessionManager))) {
            return;
        }

        // Then network / offline
        if (sessionManager.isNetworkError(error)) {
            sessionManager.showNetworkRetry(
                    this,
                    "Network issue while joining the match.",
                    () -> {
                        retryJoin(totalFee,matchId);
                    }
            );
            return;
        }

        // Remaining: structured HTTP errors (MATCH_FULL, WALLET_ERROR, etc.)
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset.
            String rawBody = new String(error.networkResponse.data);

            try {
                JSONObject json = new JSONObject(rawBody);

                // optString supplies fallbacks: a missing error code becomes "" and goes to the
                // default case, and a missing message shows a generic text.
                String errType = json.optString("error", "");
                String message = json.optString("message", "Unknown error occurred");

                // Known error codes only choose the dialog title and icon; the message always
                // comes from the server.
                switch (errType) {
                    case "MATCH_FULL":
                        showAlert("Match Full", message, "🚫");
                        break;

                    case "ALREADY_JOINED":
                        showAlert("Already Joined", message, "⚠️");
                        break;

                    case "INSUFFICIENT_BALANCE":
                        showAlert("Low Balance", message, "💰");
                        break;

                    case "WALLET_ERROR":
                        showAlert("Wallet Error", message, "❌");
                        break;

                    default:
                        showError("Error", message);
                        break;
                }

            } catch (Exception e) {
                // The body was not valid JSON, so the raw text is shown as is.
                showError("Error", "Error: " + rawBody);
            }

        } else {
            // Network failure
            showAlert(
                    "Network Error",
                    "Please check your connection and try again.",
                    "📶"
            );
        }
    }

    /**
     * Shows the dialog again, since handleJoinError dismissed it, and resends the join with the
     * fee and id captured from the failed attempt.
     */
    public final void retryJoin(int totalFee,int matchId) {
        progressDialog.show();
        joinMatch(totalFee,matchId);
    }

    /**
     * A shorthand for showAlert with the warning icon.
     */
    public final AlertDialog showError(String title, String message) {
        return showAlert(title, message, "⚠️");
    }

    /**
     * Inflates the custom dialog layout into a themed builder and sets the heading, message and
     * icon text. The window background is made transparent so only the layout's own background
     * shows. The dialog is shown at once and returned so callers can attach a dismiss listener, as
     * onCreate and handleMatchResponse do.
     */
    public final AlertDialog showAlert(String title, String message, String icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.velbeto.esportsclub.R.style.MyArticle);
        View dialogView = LayoutInflater.from(this).inflate(com.velbeto.esportsclub.R.layout.apks_res, null);
        TextView headingText = dialogView.findViewById(com.velbeto.esportsclub.R.id.dialogHeading);
        TextView messageText = dialogView.findViewById(com.velbeto.esportsclub.R.id.dialogMessage);
        TextView iconText = dialogView.findViewById(com.velbeto.esportsclub.R.id.dialogIcon);
        Button btnClose = dialogView.findViewById(com.velbeto.esportsclub.R.id.dismissButton);
        headingText.setText(title);
        messageText.setText(message);
        iconText.setText(icon);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnClose.setOnClickListener(v -> dismissDialog(dialog, v));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Static, and the button argument is not used; it only closes the dialog.
     */
    public static void dismissDialog(AlertDialog dialog, View btn) {
        dialog.dismiss();
    }

    private String getCurrentDate() {
        // Formats the current date as year-month-day in the default locale; a new formatter is
        // built on each call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Reverses the join button's switch and restores the form, chips and join button; typed names
     * are kept.
     */
    private void showForm(View view) {

        formLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        playerCountGroup.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);
    }
}
