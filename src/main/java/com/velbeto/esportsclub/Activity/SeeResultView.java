/*
 * Fills the header from intent extras, attaches WinnerAdapter to the winners list, then posts
 * matchno to get_participants.php with a bearer token and the decoded API key. showResults turns
 * each participant object into a PlayerSummary, sorts the list by amount won, highest first, and
 * tells the adapter to redraw. Because the adapter holds the same list, every update is an
 * in-place change followed by notifyDataSetChanged.
 */
package com.velbeto.esportsclub.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.NativeUtils;
import com.velbeto.esportsclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.WinnerAdapter;
import app.account.PlayerSummary;
import network.RequestQueues;

/**
 * One finished match, from the extras MatchResultAdapter sends, with its players' results from
 * get_participants.php, highest amount won first.
 */
public class SeeResultView extends AppCompatActivity {

    /**
     * The same instance is handed to WinnerAdapter. It is only changed in place and never
     * reassigned, or the adapter would stop seeing updates.
     */
    private final List<PlayerSummary> winners = new ArrayList<>();
    private WinnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_result);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, and that value is still shown in the title and
        // sent as matchno.
        int matchNo = intent.getIntExtra("matchno", -1);
        ((TextView) findViewById(R.id.seeResultTitle)).setText(intent.getStringExtra("matchtitle") + " #" + matchNo);
        ((TextView) findViewById(R.id.seeResultTime)).setText(intent.getStringExtra("date") + " at " + intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.seeResultFees)).setText("Win Prize: " + intent.getIntExtra("winprize", 0)
                + " TK • Per Kill: " + intent.getIntExtra("perkill", 0)
                + " TK • Entry Fee: " + intent.getIntExtra("entryfee", 0) + " TK");

        RecyclerView recycler = findViewById(R.id.seeResultWinners);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WinnerAdapter(winners);
        recycler.setAdapter(adapter);

        loadResults(matchNo);
    }

    private void loadResults(int matchNo) {
        // Read once per load from the "MyAppPrefs" file that LoginPage writes. The header lambda
        // captures this value rather than rereading it.
        String token = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).getString("access_token", null);
        JSONObject body = new JSONObject();
        try {
            body.put("matchno", matchNo);
        } catch (Exception e) {
            return;
        }
        String url = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_participants.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                this::showResults,
                error -> Toast.makeText(this, "Failed to load results.", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };
        RequestQueues.getInstance(this).add(request);
    }

    private void showResults(JSONObject response) {
        JSONArray array = response.optJSONArray("participants");
        // With no participants array, the server's "error" text is shown if present, otherwise "No
        // results".
        if (array == null) {
            Toast.makeText(this, response.optString("error", "No results"), Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, not counted as empty players.
            if (obj != null) {
                winners.add(new PlayerSummary(obj.optString("player_name"), obj.optInt("user_id"),
                        obj.optString("status"), obj.optInt("wonamount"), obj.optInt("totalkill")));
            }
        }
        // Comparing b to a gives descending order, so won amounts 50, 200 and 0 become 200, 50, 0.
        // List.sort is stable, so players with equal amounts keep the server's order.
        winners.sort((a, b) -> Integer.compare(b.getWonAmount(), a.getWonAmount()));
        adapter.notifyDataSetChanged();
    }
}
