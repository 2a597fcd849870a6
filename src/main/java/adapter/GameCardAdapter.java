/*
 * Turns a flat list of game cards into a sectioned list. setGameCards groups the cards by section,
 * keeping the order in which sections first appear, and flattens them into one items list where a
 * String is a header and a GameCard is a card. getItemViewType and onCreateViewHolder pick the
 * header or card layout from each element's class, and onBindViewHolder fills it in. Match counts
 * arrive separately through setMatchCounts as a JSON object keyed by game type and are read at
 * bind time, so either setter may run first; each one redraws the whole list. Tapping a card opens
 * MatchActivity for its game type.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velbeto.esportsclub.Activity.MatchActivity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.account.GameCard;
import app.res.AppResources;

// Shows game cards grouped under section headers
public class GameCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public final Context context;
    /**
     * Holds section titles (String) and GameCard entries mixed together. Its order is the display
     * order, and each element's class decides its view type.
     */
    public final List<Object> items = new ArrayList<>();
    /**
     * Stays null until setMatchCounts is called; while it is null, every bound card shows zero
     * matches.
     */
    public JSONObject matchCounts;

    /**
     * Maps a game type to a drawable. The drawable serves as Glide's placeholder and error image,
     * and as the image itself when a card has no URL. Types not listed fall back to the freefire
     * icon.
     */
    public static final Map<String, Integer> GAME_ICONS = new HashMap<>();
    static {
        GAME_ICONS.put("freefire", AppResources.DrawableIds.freefireIcon);
        GAME_ICONS.put("efootball", AppResources.DrawableIds.efootballIcon);
        GAME_ICONS.put("freefirecs", AppResources.DrawableIds.freefireCsIcon);
        GAME_ICONS.put("pubgtdm", AppResources.DrawableIds.pubgTdmIcon);
        GAME_ICONS.put("pubg", AppResources.DrawableIds.pubgIcon);
        GAME_ICONS.put("tournament", AppResources.DrawableIds.tournamentIcon);
        GAME_ICONS.put("valorant", AppResources.DrawableIds.valorantIcon);
    }

    public GameCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike getItemViewType, this returns false for an out-of-range position instead of throwing.
     */
    public boolean isHeader(int position) {
        return position >= 0 && position < items.size() && (items.get(position) instanceof String);
    }

    public void setGameCards(List<GameCard> gameCards) {
        items.clear();

        // LinkedHashMap keeps sections in first-seen order, e.g. cards 1, 2, 3 in sections A, B, A
        // become [A, card1, card3, B, card2].
        var grouped = new LinkedHashMap<String, List<GameCard>>();

        // group by section
        for (GameCard g : gameCards) {
            grouped.computeIfAbsent(g.getSection(), section -> new ArrayList<>()).add(g);
        }

        // flatten into items
        for (var entry : grouped.entrySet()) {

            // add header
            items.add(entry.getKey());

            // add cards
            items.addAll(entry.getValue());
        }

        // The whole list is redrawn because headers and cards can all change position after
        // regrouping.
        notifyDataSetChanged();
    }

    public void setMatchCounts(JSONObject counts) {
        this.matchCounts = counts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof String) ? TYPE_HEADER : TYPE_ITEM;
    }

    public final void openMatches(GameCard game, View cardView) {
        Intent intent = new Intent(context, MatchActivity.class);
        // The game type sent here is the same key used to look up GAME_ICONS and matchCounts.
        intent.putExtra("type", game.getGameType());
        intent.putExtra("toolbar_title", game.getToolbarTitle());

        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleText.setText((String) items.get(position));
        }

        else if (holder instanceof GameViewHolder) {
            GameViewHolder gh = (GameViewHolder) holder;
            GameCard game = (GameCard) items.get(position);

            gh.titleText.setText(game.getGameTitle());
            gh.badgeText.setText(game.getBadgeText());

            String imageUrl = game.getImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Integer placeholderRes = GAME_ICONS.get(game.getGameType());

                // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on
                // disk, so rebinding a card reuses the cached copy.
                com.bumptech.glide.Glide.with(context)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholderRes != null ? placeholderRes : AppResources.DrawableIds.freefireIcon)
                        .error(placeholderRes != null ? placeholderRes : AppResources.DrawableIds.freefireIcon)
                        .centerCrop()
                        .into(gh.iconView);
            } else {
                Integer iconRes = GAME_ICONS.get(game.getGameType());
                // The scale type is set by hand here because a local drawable does not go through
                // Glide's centerCrop transformation.
                gh.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gh.iconView.setImageResource(iconRes != null ? iconRes : AppResources.DrawableIds.freefireIcon);
            }

            // A null matchCounts or a missing key shows zero matches. A value that getInt can't
            // read as an int throws and also shows zero. For example, {"pubg": 12} gives "12
            // matches found" on a pubg card.
            if (matchCounts != null && matchCounts.has(game.getGameType())) {
                try {
                    int matchCount = matchCounts.getInt(game.getGameType());
                    gh.matchesText.setText(matchCount + " matches found");
                } catch (Exception e) {
                    gh.matchesText.setText("0 matches found");
                }
            } else {
                gh.matchesText.setText("0 Matches found");
            }

            // The listener is rebound on each bind, so a recycled holder opens the card it shows
            // now.
            gh.itemView.setOnClickListener(view -> openMatches(game, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_HEADER gets the section header layout; any other view type gets the card
        // layout.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.sectionHeader, parent, false);
            return new HeaderViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutIds.gameCardItem, parent, false);
        return new GameViewHolder(v);
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleText, matchesText, badgeText;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(AppResources.IdIds.gameIcon);
            badgeText = itemView.findViewById(AppResources.IdIds.gameBadge);
            titleText = itemView.findViewById(AppResources.IdIds.gameTitle);
            matchesText = itemView.findViewById(AppResources.IdIds.gameMatches);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(AppResources.IdIds.sectionTitle);
        }
    }
}
