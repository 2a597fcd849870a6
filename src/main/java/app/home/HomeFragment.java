/*
 * Builds the home screen: a banner carousel, a scrolling notice, and a two-column grid of game
 * cards with live match counts. Game cards come from two sources that race. One is a stored copy
 * read from the local database on a worker thread, and the other is a fresh list from the server.
 * The serverCardsShown flag lets the server list win whichever arrives first, and the built-in
 * list fills in when the store is empty or fails. Banners, notice and match counts go through
 * CachedApiHelper with their own cache ages. Two handler loops, the banner auto-scroll and the
 * 5-second match count poll, run between onResume and onPause.
 */
package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.account.ApiCache;
import app.account.Banner;
import app.account.CachedApiHelper;
import app.account.GameCard;
import app.account.GameCardImageHelper;
import app.match.InfoDialogFragment;
import app.res.AppResources;

import adapter.BannerAdapter;
import adapter.GameCardAdapter;

import com.velbeto.esportsclub.Model.GameCardDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    // Fragment argument keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // UI Components
    private ViewPager2 bannerPager;
    private CircleIndicator3 indicator;
    private TextView noticeView;
    private RecyclerView gameRecycler;

    // Adapters
    private BannerAdapter bannerAdapter;
    private GameCardAdapter gameCardAdapter;

    // Data
    private List<Banner> banners;
    private View rootView;

    // Set once game cards arrive from the server for the current view, so stored cards no longer
    // replace them
    private volatile boolean serverCardsShown = false;

    // Handlers
    private Handler pagerHandler, matchCountHandler = new Handler();
    /**
     * Period of the match count poll; matchCountRunnable re-posts itself with this delay after
     * each call to loadMatchCounts.
     */
    private final int MATCH_REFRESH_MS = 5000; // 5 seconds

    // Refresh task
    private final Runnable matchCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Fetches first and then schedules the next tick, so the loop keeps going until
            // onPause removes the pending post; onResume starts it again.
            loadMatchCounts();
            matchCountHandler.postDelayed(this, MATCH_REFRESH_MS);
        }
    };

    // Fragment parameters
    private String argParam1;
    private String argParam2;

    // Banner scroll runnable (3 seconds)
    private final Runnable bannerScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps the modulo below from dividing by zero before banners arrive, while
            // the loop still reschedules so it starts turning once they do.
            if (!banners.isEmpty()) {
                // Wraps to the first banner after the last: with 3 banners at index 2, (2 + 1) % 3
                // gives 0.
                int nextItem = (bannerPager.getCurrentItem() + 1) % banners.size();
                bannerPager.setCurrentItem(nextItem, true);
            }
            pagerHandler.postDelayed(this, 3000);
        }
    };

    public HomeFragment() {}

    /**
     * Stores both strings in the argument bundle so the platform can rebuild the fragment with
     * them; onCreate reads them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built-in cards shown when the database read fails or returns nothing. Arguments follow the
     * same order loadGameCards uses for server fields: id, title, badge, image, game type,
     * section, toolbar title, sort order, type id, visibility. So ids and sort orders run 1 to 6,
     * and each card carries 1 in the visibility slot.
     */
    private List<GameCard> getFallbackGameCards() {
        List<GameCard> cards = new ArrayList<>();

        cards.add(new GameCard(
                1,
                "BR MATCH",
                "BR",
                "",
                "freefire",
                "FREE FIRE",
                "FreeFire FullMap Matches",
                1,
                1,
                1
        ));

        cards.add(new GameCard(
                2,
                "BR SURVIVAL / SQUAD",
                "SURVIVAL",
                "",
                "efootball",
                "FREE FIRE",
                "BR SURVIVAL / SQUAD",
                2,
                2,
                1
        ));

        cards.add(new GameCard(
                3,
                "CLASH SQUAD",
                "CS",
                "",
                "freefirecs",
                "FREE FIRE",
                "Clash Squad Matches",
                3,
                3,
                1
        ));

        cards.add(new GameCard(
                4,
                "CS 1v1 2v2",
                "CS",
                "",
                "pubgtdm",
                "FREE FIRE",
                "CS 1v1 2v2",
                4,
                4,
                1
        ));

        cards.add(new GameCard(
                5,
                "LONE WOLF",
                "LONE",
                "",
                "pubg",
                "FREE FIRE",
                "Lone Wolf",
                5,
                5,
                1
        ));

        cards.add(new GameCard(
                6,
                "FREE MATCH",
                "FREE",
                "",
                "tournament",
                "FREE FIRE",
                "Free Matches",
                6,
                6,
                1
        ));

        return cards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragmentHome, container, false);

        // Initialize UI components
        noticeView = rootView.findViewById(AppResources.IdIds.noticeText);
        noticeView.setSelected(true); // enable marquee effect
        // The notice text is read at tap time, so the dialog shows whatever loadNotice last set.
        noticeView.setOnClickListener(v -> new InfoDialogFragment("Notice", null, noticeView.getText().toString())
                .show(getChildFragmentManager(), "notice"));

        bannerPager = rootView.findViewById(AppResources.IdIds.bannerPager);
        indicator = rootView.findViewById(AppResources.IdIds.bannerIndicator);

        // Init banner list and adapter
        banners = new ArrayList<>();
        // The adapter gets this same list instance, so loadBanners fills it in place and only
        // needs notifyDataSetChanged.
        bannerAdapter = new BannerAdapter(getContext(), banners);
        // Lets the dot indicator hear adapter changes so its dot count follows the banner list as
        // it loads.
        bannerAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());
        bannerPager.setAdapter(bannerAdapter);

        // Created before any loader runs, since loadBanners and the page callback post to it.
        pagerHandler = new Handler(Looper.getMainLooper());

        // Init RecyclerView
        gameRecycler = rootView.findViewById(AppResources.IdIds.gameRecycler);
        gameCardAdapter = new GameCardAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section headers take both grid columns; cards take one.
                return gameCardAdapter.isHeader(position) ? 2 : 1;
            }
        });

        gameRecycler.setLayoutManager(layoutManager);
        gameRecycler.setAdapter(gameCardAdapter);

        // Disable nested scrolling
        gameRecycler.setNestedScrollingEnabled(false);

        // The stored cards and the server request race. serverCardsShown makes the server
        // result win whichever arrives first.
        serverCardsShown = false;
        // Only starts the database read on a worker thread and returns at once, so the server
        // request below goes out in parallel.
        loadGameCardsAsync();
        // Load data from the server
        loadGameCards();
        // First count fetch happens right away; the periodic one only starts from onResume after a
        // 5-second delay.
        loadMatchCounts();

        // Banners and notice
        loadBanners();
        loadNotice();

        // Attach indicator (dots)
        indicator.setViewPager(bannerPager);

        // Auto-scroll banners
        bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Removing first keeps a single pending scroll, so a manual swipe restarts the
                // full 3-second wait instead of moving on soon after.
                pagerHandler.removeCallbacks(bannerScrollRunnable); // Reset timer
                pagerHandler.postDelayed(bannerScrollRunnable, 3000); // Start 3 sec delay
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both loops stop while the screen is paused, so neither touches views or calls the server
        // in the background.
        pagerHandler.removeCallbacks(bannerScrollRunnable);
        matchCountHandler.removeCallbacks(matchCountRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerHandler.postDelayed(bannerScrollRunnable, 3000);
        matchCountHandler.postDelayed(matchCountRunnable, MATCH_REFRESH_MS);
    }

    private void loadNotice() {
        CachedApiHelper helper = new CachedApiHelper(requireContext());
        helper.getWithCache("get_notice.php", 600000L, new CachedApiHelper.ResponseCallback() { // 10-minute cache
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                try {
                    // A response without notice_text leaves the previous text in place and only
                    // shows a toast.
                    if (response.has("notice_text")) {
                        String noticeText = response.getString("notice_text");
                        noticeView.setText(noticeText);
                    } else {
                        Toast.makeText(helper.context, "No Notice Found", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(helper.context, "Error parsing notice", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(helper.context, "Network error fetching notice", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the worker thread from loadGameCardsAsync. Both outcomes post to the UI thread only
     * if the fragment is still attached and the server list has not shown yet. The show methods
     * check the flag again on the UI thread, because the server can answer between the post and
     * its run.
     */
    private void loadGameCardsFromDb() {
        try {
            List<GameCard> cards = GameCardDatabase.getInstance(requireContext())
                    .gameCardDao()
                    .getAllVisibleCardsSync();

            if (isAdded() && !serverCardsShown) {
                requireActivity().runOnUiThread(() -> showGameCards(cards));
            }

        } catch (Exception e) {
            // Any failure reading the store falls back to the built-in cards.
            if (isAdded() && !serverCardsShown) {
                requireActivity().runOnUiThread(() -> showFallbackGameCards());
            }
        }
    }

    private void loadGameCardsAsync() {
        // A new single-thread executor per call; shutdown right after execute lets the queued read
        // finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadGameCardsFromDb);
        executor.shutdown();
    }

    private void loadBanners() {
        CachedApiHelper helper = new CachedApiHelper(requireContext());
        helper.getWithCache("get_banners.php", 600000L, new CachedApiHelper.ResponseCallback() { // 10-minute cache
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                try {
                    // A fresh server reply replaces the list; a cached reply keeps what is already
                    // there.
                    if (!fromCache) {
                        banners.clear();
                    }
                    JSONArray bannerArray = response.getJSONArray("banners");
                    // Only an empty list is filled. A cached reply after banners have loaded adds
                    // nothing, while a fresh reply, having cleared the list, always refills it. A
                    // missing field throws JSONException and stops the loop partway.
                    if (banners.isEmpty()) {
                        for (int i = 0; i < bannerArray.length(); i++) {
                            JSONObject bannerObject = bannerArray.getJSONObject(i);
                            int id = bannerObject.getInt("id");
                            String imageUrl = bannerObject.getString("imagelink");
                            String menuId = bannerObject.getString("menuID");
                            banners.add(new Banner(id, imageUrl, menuId));
                        }
                    }

                    bannerAdapter.notifyDataSetChanged();

                    // Auto-scroll is started here only for a fresh reply with at least two
                    // banners.
                    if (banners.size() > 1 && !fromCache) {
                        pagerHandler.postDelayed(bannerScrollRunnable, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(helper.context, "Failed to load banners", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadGameCards() {
        CachedApiHelper helper = new CachedApiHelper(requireContext());
        helper.getWithCache("get_game_cards.php", 0L, new CachedApiHelper.ResponseCallback() { // Zero cache (always fresh)
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                try {
                    // A missing or false status returns early, leaving whatever the database or
                    // built-in list already showed.
                    if (!response.has("status") || !response.getBoolean("status")) {
                        return;
                    }

                    JSONArray gamesArray = response.getJSONArray("games");
                    List<GameCard> cards = new ArrayList<>();

                    for (int i = 0; i < gamesArray.length(); i++) {
                        JSONObject g = gamesArray.getJSONObject(i);
                        // Every field is required, so one bad entry throws JSONException, drops
                        // the whole reply and leaves the flag unset.
                        cards.add(new GameCard(
                                g.getInt("id"),
                                g.getString("game_title"),
                                g.getString("badge_text"),
                                g.getString("image_url"),
                                g.getString("game_type"),
                                g.getString("section"),
                                g.getString("toolbar_title"),
                                g.getInt("sort_order"),
                                g.getInt("type_id"),
                                g.getInt("is_visible")
                        ));
                    }

                    // Set before the adapter update so any stored-card post still queued on the UI
                    // thread sees it and skips.
                    serverCardsShown = true;
                    gameCardAdapter.setGameCards(cards);
                    GameCardImageHelper.refresh(cards);

                    // The database write runs off the main thread; rows saved here are what
                    // loadGameCardsFromDb reads for later views.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        saveToDatabase(cards);
                    });
                    executor.shutdown();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the stored or built-in cards showing.
            @Override
            public void onError(String error) {
            }

            // Exceptions are swallowed, so a failed write never reaches the screen.
            private void saveToDatabase(List<GameCard> cards) {
                try {
                    GameCardDatabase.getInstance(helper.context)
                            .gameCardDao()
                            .insertAll(cards);
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadMatchCounts() {
        CachedApiHelper helper = new CachedApiHelper(requireContext());
        helper.getWithCache("get_total_match_count_new.php", 120000L, new CachedApiHelper.ResponseCallback() { // 2-minute cache
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                try {
                    // Only the presence of status is checked, not its value; the matches object is
                    // handed to the adapter as is.
                    if (response.has("status")) {
                        JSONObject matchesObj = response.getJSONObject("matches");
                        gameCardAdapter.setMatchCounts(matchesObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Keyed by the same endpoint string passed to getWithCache above.
                ApiCache.removeEntry(helper.context, "get_total_match_count_new.php");
            }
        });
    }

    /**
     * Called on the UI thread after the database read. A null or empty result falls back to the
     * built-in cards, and the flag check drops stored cards once the server list has shown.
     */
    private void showGameCards(List<GameCard> cards) {
        if (serverCardsShown) return;

        if (cards == null || cards.isEmpty()) {
            gameCardAdapter.setGameCards(getFallbackGameCards());
            return;
        }

        gameCardAdapter.setGameCards(cards);
    }

    private void showFallbackGameCards() {
        if (serverCardsShown) return;
        gameCardAdapter.setGameCards(getFallbackGameCards());
    }
}
