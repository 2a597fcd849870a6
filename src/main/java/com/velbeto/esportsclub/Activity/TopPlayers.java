/*
 * Attaches LeaderboardAdapter to the public winners list, then asks CachedApiHelper for
 * get_topusers.php, allowing a cached answer up to ApiCache.DEFAULT_MAX_AGE_MS old. Cached and
 * network answers both go through showWinners, which refills the list in the order the server sent
 * it. There is no sort here, so the ranking is the array's order.
 */
package com.velbeto.esportsclub.Activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbeto.esportsclub.R;

import adapter.LeaderboardAdapter;
import app.account.ApiCache;
import app.account.CachedApiHelper;
import app.account.Winner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The leaderboard: get_topusers.php, highest winnings first, the first three with medals.
 */
public class TopPlayers extends AppCompatActivity {

    /**
     * Shared with LeaderboardAdapter. showWinners replaces its contents in place so the adapter
     * keeps the same reference.
     */
    public List<Winner> winners = new ArrayList<>();
    public LeaderboardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_players);
        RecyclerView list = findViewById(R.id.topPlayersList);
        adapter = new LeaderboardAdapter(winners);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The fromCache flag is not used, so a cached answer is drawn exactly like a fresh one.
        new CachedApiHelper(this).getWithCache("get_topusers.php", ApiCache.DEFAULT_MAX_AGE_MS,
                new CachedApiHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {
                        showWinners(response);
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(TopPlayers.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void showWinners(JSONObject response) {
        JSONArray users = response.optJSONArray("users");
        if (users == null) {
            Toast.makeText(this, response.optString("error", "No players found"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first means that a second answer replaces the list instead of adding to it.
        winners.clear();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            winners.add(new Winner(user.optString("username"), user.optInt("amountwon")));
        }
        adapter.notifyDataSetChanged();
    }
}
