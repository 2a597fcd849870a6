/*
 * Lists the visible game cards, read from Room on a background thread, as checkable chips on the
 * UI thread. Each chip's tag holds its game type. Checking a chip posts that type to get_rules.php
 * through CachedApiHelper with the long cache age. Each returned rule's HTML text becomes a
 * TextView row. Checking the first chip automatically loads its rules, and each render clears the
 * container first.
 */
package com.velbeto.esportsclub.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.R;

import app.account.ApiCache;
import app.account.CachedApiHelper;
import app.account.GameCard;
import app.account.GameRule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rules of each game: one chip per visible game card picks the game type, whose rules come
 * from get_rules.php through the rules cache.
 */
public class AllRules extends AppCompatActivity {

    public ChipGroup chipGroup;
    public LinearLayout rulesContainer;
    public CachedApiHelper cachedApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_rules);
        chipGroup = findViewById(R.id.rulesChipGroup);
        rulesContainer = findViewById(R.id.rulesContainer);
        cachedApi = new CachedApiHelper(this);

        // Set before the chips are added, so the automatic check in showChips already triggers a
        // load. A null chip (nothing checked) loads nothing.
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Chip chip = group.findViewById(checkedId);
            if (chip != null) loadRules((String) chip.getTag());
        });

        // Room is not read on the main thread.
        new Thread(() -> {
            List<GameCard> cards = GameCardDatabase.getInstance(this).gameCardDao().getAllVisibleCardsSync();
            // Views may only be touched on the UI thread.
            runOnUiThread(() -> showChips(cards));
        }).start();
    }

    public final void showChips(List<GameCard> cards) {
        for (GameCard card : cards) {
            Chip chip = new Chip(this);
            chip.setText(card.getGameTitle());
            chip.setTag(card.getGameType());
            chip.setCheckable(true);
            chipGroup.addView(chip);
        }
        // Checking the first chip fires the listener above, so the first game's rules load without
        // a tap.
        if (!cards.isEmpty()) chipGroup.check(chipGroup.getChildAt(0).getId());
    }

    public final void loadRules(String gameType) {
        JSONObject params = new JSONObject();
        try {
            params.put("game_type", gameType);
        } catch (Exception e) {
            // If the parameter cannot be set, no request is sent.
            return;
        }
        cachedApi.postWithCache("get_rules.php", params, ApiCache.LONG_MAX_AGE_MS, new CachedApiHelper.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                showRules(response);
            }

            @Override
            public void onError(String error) {
                rulesContainer.removeAllViews();
                addRow(error);
            }
        });
    }

    public final void showRules(JSONObject response) {
        // Cleared first so a newly chosen game replaces the previous game's rows.
        rulesContainer.removeAllViews();
        JSONArray rules = response.optJSONArray("rules");
        // success false or a missing rules array shows one row with the server's error, else "No
        // rules found".
        if (!response.optBoolean("success", false) || rules == null) {
            addRow(response.optString("error", "No rules found"));
            return;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject r = rules.optJSONObject(i);
            // Only the rule text is shown; the other fields only fill the GameRule.
            GameRule rule = new GameRule(r.optInt("id"), r.optString("rule_text"), r.optString("rule_category"),
                    r.optString("created_at"), r.optString("updated_at"));
            addRow(Html.fromHtml(rule.getRuleText(), Html.FROM_HTML_MODE_COMPACT));
        }
    }

    public final void addRow(CharSequence text) {
        TextView row = new TextView(this);
        // The padding values are raw pixels, not dp.
        row.setPadding(0, 16, 0, 16);
        row.setText(text);
        rulesContainer.addView(row);
    }
}
