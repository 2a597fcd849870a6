package app.account;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;

import app.res.AppResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velbeto.esportsclub.Model.GameCardDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static cache keyed by card id, filled from the card database or from fresh card lists.
 */
public class GameCardImageHelper {
    public static final String TAG = "GameCardImageHelper";
    
    // Map cardId to server image URLs
    public static final SparseArray<String> imageUrls = new SparseArray<>();
    
    // Map cardId to drawable resource IDs
    public static final SparseIntArray imageResIds = new SparseIntArray();
    // Map of game type to drawable icons
    public static final Map<String, Integer> gameTypeIcons = new HashMap<>();
    // Map of game type to toolbar title
    public static final Map<String, String> toolbarTitles = new HashMap<>();
    static {
        // Initialize game type icons map
        gameTypeIcons.put("freefire", AppResources.DrawableIds.freefireIcon);
        gameTypeIcons.put("pubg", AppResources.DrawableIds.pubgIcon);
        gameTypeIcons.put("freefirecs", AppResources.DrawableIds.freefireCsIcon);
        gameTypeIcons.put("pubgtdm", AppResources.DrawableIds.pubgTdmIcon);
        gameTypeIcons.put("efootball", AppResources.DrawableIds.efootballIcon);
        gameTypeIcons.put("tournament", AppResources.DrawableIds.tournamentIcon);
        gameTypeIcons.put("valorant", AppResources.DrawableIds.valorantIcon);
    }
    public static boolean initialized = false;

    public static void updateCards(List<GameCard> cards) {
        // All three maps are guarded by the imageUrls monitor; readers must lock it too, since
        // updateCards clears and refills them in place.
        synchronized (imageUrls) {
            imageUrls.clear();
            imageResIds.clear();
            toolbarTitles.clear();
            for (GameCard card : cards) {
                int cardId = card.getId();
                if (card.getImageUrl() != null && !card.getImageUrl().isEmpty()) {
                    imageUrls.put(cardId, card.getImageUrl());
                }
                // Unknown game types fall back to the Free Fire drawable
                Integer iconRes = gameTypeIcons.get(card.getGameType());
                imageResIds.put(cardId, iconRes != null ? iconRes.intValue() : AppResources.DrawableIds.freefireIcon);
                // Cards sharing a game type overwrite each other; the last one in the list sets
                // the title.
                if (card.getGameType() != null && card.getToolbarTitle() != null) {
                    toolbarTitles.put(card.getGameType(), card.getToolbarTitle());
                }
            }
            // Set only after a full rebuild, so initialize skips further database loads once any
            // card list has been applied.
            initialized = true;
        }
    }

    public static int getImageRes(int cardId) {
        synchronized (imageUrls) {
            return imageResIds.get(cardId, AppResources.DrawableIds.freefireIcon);
        }
    }
    

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }

        // Runs the blocking database read off the calling thread; each call that passes the flag
        // check creates its own executor, shut down once the read is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            loadFromDatabase(context);
        });
        executor.shutdown();
    }

    public static void loadFromDatabase(Context context) {
        try {
            List<GameCard> cards = GameCardDatabase.getInstance(context.getApplicationContext())
                    .gameCardDao()
                    .getAllVisibleCardsSync();
            // An empty or null result leaves the previous maps untouched instead of clearing them
            // to nothing.
            if (cards != null && !cards.isEmpty()) {
                updateCards(cards);
            }
        } catch (Exception e) {
            // Keep using the bundled drawables when the database can't be read
        }
    }

    public static void displayImage(Context context, ImageView imageView, int cardId) {
        String imageUrl;
        int placeholderRes;

        // Both values are read under one lock so the URL and placeholder come from the same
        // rebuild.
        synchronized (imageUrls) {
            imageUrl = imageUrls.get(cardId);
           
            // Get placeholder resource, defaulting to the Free Fire drawable
            placeholderRes = imageResIds.get(cardId, AppResources.DrawableIds.freefireIcon);
        }

        // Glide shows placeholderRes while loading and also on failure, so a bad URL still shows
        // the game icon.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(imageView);
        } else {
            // Matches the centerCrop used on the Glide path so both branches render alike.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(placeholderRes);
        }
    }


    // Method to refresh the cache with new data
    public static void refresh(List<GameCard> freshCards) {
        // A null list is ignored, but an empty one clears every map.
        if (freshCards == null) return;
        
        updateCards(freshCards);
    }

    public static String getToolbarTitle(String gameType) {
        if (gameType == null) return null;
        
        synchronized (imageUrls) {
            return toolbarTitles.get(gameType);
        }
    }
}
