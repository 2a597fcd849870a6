/*
 * Shows a paged list of matches for the game type passed in the intent, loaded from the server
 * with authenticated Volley GET requests of 20 items per page. Two load paths share the adapter:
 * loadMatches fetches the single page in currentPage, for the first load and for appending when
 * scrolling nears the end, while refresh chains fetchPage calls from page 1 up to the page holding
 * the first visible row and hands the combined list to showMatches. The loading, noMoreData,
 * isRefreshing, currentPage and adapterInitialized fields coordinate the two paths. A main-thread
 * loop updates countdowns of visible rows once per second.
 */
package com.velbeto.esportsclub.Activity;

import network.RequestQueues;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.match.MatchInfo;

import adapter.MatchAdapter;

import app.res.AppResources;

/**
 * Calls isLoggedIn, setAuthHeaders, handleErrorWithCallback and sessionManager without a
 * qualifier, so they come from the superclass; every request sends the headers setAuthHeaders
 * adds.
 */
public class MatchActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MatchAdapter adapter;
    /**
     * Game type from the "type" extra; it is URL-encoded into each request and passed to the
     * adapter.
     */
    private String matchType;

    private LinearLayout loadingLayout;
    /**
     * True while a single-page load is in flight; the scroll listener checks it so that one scroll
     * burst cannot start several load-more requests.
     */
    private boolean loading = false;

    private ImageView refreshButton;
    private TextView titleView; // Toolbar title

    /**
     * 1-based page number used by loadMatches; the scroll listener increments it before each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * Page size sent as the limit query parameter; refresh also divides by it to turn a row
     * position into a page count.
     */
    private final int limit = 20;
    /**
     * Set when a single-page load returns an empty array, which stops further load-more triggers
     * until refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Chooses replaceMatches for the first non-empty single-page result and updateMatches
     * afterwards; refresh resets it, so the first load-more after a refresh replaces the list
     * again.
     */
    private boolean adapterInitialized = false;

    // Refresh animation state
    private boolean isRefreshing = false;

    private ImageView backButton;

    /**
     * All posts go to the main looper, so the tracker and the UI callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once per second until the handler is cleared: each run reports the visible row range to
     * the adapter, then reposts itself.
     */
    private final Runnable scrollTracker = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Both positions can be RecyclerView.NO_POSITION (-1) while the list is empty;
                // they are passed to the adapter unchanged.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    adapter.notifyCountdownChanged(firstVisibleItem, lastVisibleItem);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.layout.activity_match);

        // Pads the root view by the system bar insets, because EdgeToEdge lets content draw behind
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppResources.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Get data from intent
        matchType = getIntent().getStringExtra("type");

        // Initialize views
        loadingLayout = findViewById(AppResources.id.loading_layout);
        titleView = findViewById(AppResources.id.toolbar_title); // Initialize the title view
        refreshButton = findViewById(AppResources.id.refresh_button);
        backButton = findViewById(AppResources.id.back_button);

        // Setup toolbar title
        setupTitle();

        // Setup RecyclerView
        setupRecyclerView();

        // Setup listeners
        backButton.setOnClickListener(v -> onBackClicked(v));
        refreshButton.setOnClickListener(v -> onRefreshClicked(v));

        // Show loading layout initially
        loadingLayout.setVisibility(View.VISIBLE);

        // Load data using Volley with authentication
        loadMatches(false, 0);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onRefreshClicked(View v) {
        // isRefreshing stays true until showMatches or a load callback clears it, so presses
        // during a refresh are ignored.
        if (!isRefreshing) {
            refresh();
        }
    }

    /**
     * Reloads every page up to the current scroll position
     */
    private void refresh() {
        isRefreshing = true;
        startRefreshAnimation();

        // Store current scroll position
        int currentScrollPosition = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Returns -1 when the list is empty, which the page arithmetic below still maps to 1
            // page.
            currentScrollPosition = layoutManager.findFirstVisibleItemPosition();
        }

        // Calculate total pages from current scroll position
        int totalPagesToLoad = currentScrollPosition / limit + 1;
        // Integer division maps a row to the page that holds it: row 45 gives 45 / 20 + 1 = 3
        // pages, row -1 gives 0 + 1 = 1.
        totalPagesToLoad = Math.max(1, totalPagesToLoad);

        // Reset pagination state
        currentPage = 1;
        noMoreData = false;
        // The refresh chain uses its own list and ends in showMatches, so this flag stays false
        // afterwards.
        adapterInitialized = false;

        // Start loading from page 1 to totalPagesToLoad (with loading layout shown)
        restartLoading(totalPagesToLoad, currentScrollPosition);
    }

    /**
     * This local currentPage shadows the field and only seeds the chain. The field is set in
     * onPageLoaded to the last page loaded, also when the chain ends early.
     */
    private void restartLoading(int totalPagesToLoad, int scrollPosition) {
        // Show loading layout
        loadingLayout.setVisibility(View.VISIBLE);
        // Hidden until showMatches makes it visible again; startScrollTracking only posts the
        // tracker while the list is visible.
        recyclerView.setVisibility(View.GONE);

        // Start from page 1
        int currentPage = 1;
        // Shared by every request in the chain; each page's matches are appended to this same
        // list.
        List<MatchInfo> allMatches = new ArrayList<>();

        // Start the chain of requests
        fetchPage(currentPage, totalPagesToLoad, allMatches, scrollPosition);
    }

    /**
     * Fetch a specific page for refresh operation
     */
    public final void fetchPage(int pageNumber, int totalPagesToLoad, List<MatchInfo> allMatches, int scrollPosition) {
        // CHECK AUTHENTICATION STATUS BEFORE MAKING REQUEST
        if (!isLoggedIn()) {
            // If the login check fails partway through the chain, the pages already fetched are
            // still shown.
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            // Show whatever matches we have
            showMatches(allMatches, scrollPosition);
            return;
        }

        // The base URL is produced at run time by decrypting the value NativeUtils supplies; the
        // page number comes from the argument, not from the currentPage field.
        String baseUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL());
        String apiUrl = baseUrl + "/get_matches_new.php?gametype=" + Uri.encode(matchType)
                + "&page=" + pageNumber
                + "&limit=" + limit;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl,
                null,
                response -> onPageLoaded(allMatches, pageNumber, totalPagesToLoad, scrollPosition, response),
                error -> onPageError(pageNumber, totalPagesToLoad, allMatches, scrollPosition, error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The header map is rebuilt on each getHeaders call, so the authentication values
                // are taken when the request is sent.
                setAuthHeaders(headers); // Add dynamic authentication headers
                return headers;
            }
        };

        // The activity is the tag, so cancelAll(this) in onDestroy drops every request still
        // pending.
        request.setTag(this);
        RequestQueues.getInstance(this).add(request);
    }

    /**
     * Handle successful page load from server
     */
    private void onPageLoaded(List<MatchInfo> allMatches, int pageNumber, int totalPagesToLoad, int scrollPosition, JSONObject response) {
        try {
            // A response without a "matches" array throws here, and the catch shows whatever the
            // list already holds.
            JSONArray array = response.getJSONArray("matches");

            for (int i = 0; i < array.length(); i++) {
                JSONObject match = array.getJSONObject(i);
                allMatches.add(MatchInfo.fromJson(match));
            }

            // Check if we need to load more pages
            if (pageNumber < totalPagesToLoad && array.length() > 0) {
                // Load next page
                currentPage = pageNumber;
                // A further page is requested only while the target count is not reached and the
                // last page was non-empty; for 3 target pages the chain is 1, 2, 3, or stops after
                // the first empty page.
                fetchPage(pageNumber + 1, totalPagesToLoad, allMatches, scrollPosition);
            } else {
                // All pages loaded, hide loading layout and show results
                currentPage = totalPagesToLoad;
                // Reached when the target page is done or a page came back empty; both cases set
                // currentPage to the target count.
                showMatches(allMatches, scrollPosition);
            }

        } catch (Exception e) {
            // A malformed item ends the chain; the matches parsed before it stay in the list.
            e.printStackTrace();
            // Try to show whatever we have
            showMatches(allMatches, scrollPosition);
        }
    }

    /**
     * Shows the collected matches and restores the scroll position
     */
    public final void showMatches(List<MatchInfo> allMatches, int scrollPosition) {
        // Hide loading layout and show RecyclerView
        loading = false;
        // This is the only place the refresh chain clears isRefreshing and loading, so each chain
        // has to end here to re-enable the refresh button.
        isRefreshing = false;

        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Replace all matches at once
        adapter.replaceMatches(allMatches);

        // Start fade-in animation for RecyclerView
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        recyclerView.startAnimation(fadeIn);

        // Restore scroll position AFTER loading is hidden (with small delay)
        if (scrollPosition > 0) {
            // The 100 ms delay gives the RecyclerView time to lay out the new items before
            // scrolling; a position of 0 or -1 skips scrolling.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                scrollToPositionDelayed(scrollPosition);
            }, 100);
        }

        // Stop refresh animation
        stopRefreshAnimation();

        // Start scroll tracking for countdown updates
        startScrollTracking();
    }

    /**
     * Handle page load error
     */
    private void onPageError(int pageNumber, int totalPagesToLoad, List<MatchInfo> allMatches, int scrollPosition, VolleyError error) {
        // The callback carries this page's arguments, so a retry or cancel from the session layer
        // continues the same chain with the same list.
        if (handleErrorWithCallback(error, new PageFetchCallback(
                this, pageNumber, totalPagesToLoad, allMatches, scrollPosition))) {
            return;
        }

        if (sessionManager.isNetworkError(error)) {
            // Retrying requests the failed page again and keeps the list; the fallback ends the
            // chain with what was collected.
            sessionManager.showRetryDialogWithFallback(
                    this,
                    "Network issue while refreshing matches.",
                    () -> fetchPage(pageNumber, totalPagesToLoad, allMatches, scrollPosition),
                    () -> showMatches(allMatches, scrollPosition)
            );
        } else {
            // Non-network errors end the chain; the pages loaded so far are still shown.
            String errorMsg = "Error loading page " + pageNumber + ": " + error.getMessage();
            Toast.makeText(this, sessionManager.getErrorMessage(error, errorMsg), Toast.LENGTH_SHORT).show();
            // Continue with partial data
            showMatches(allMatches, scrollPosition);
        }
    }


    /**
     * Helper method to scroll to position after a delay
     */
    private void scrollToPositionDelayed(int scrollPosition) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Offset 0 aligns the restored row with the top edge, matching how
            // findFirstVisibleItemPosition measured it.
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    /**
     * Loads the page in currentPage; isLoadMore keeps the current list visible and appends,
     * otherwise the page replaces the list behind the loading layout.
     */
    public final void loadMatches(boolean isLoadMore, int scrollPosition) {
        // Set before the login check so the scroll listener is blocked at once; each exit path
        // below clears it again.
        loading = true;

        if (!isLoadMore) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // CHECK AUTHENTICATION STATUS BEFORE MAKING REQUEST
        if (!isLoggedIn()) {
            Toast.makeText(this, "Authentication required", Toast.LENGTH_SHORT).show();
            loading = false;
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (isRefreshing) {
                stopRefreshAnimation();
            }
            return;
        }

        String baseUrl = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL());
        String apiUrl = baseUrl + "/get_matches_new.php?gametype=" + Uri.encode(matchType) +
                "&page=" + currentPage + "&limit=" + limit;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl,
                null,
                response -> onMatchesLoaded(isLoadMore, scrollPosition, response),
                error -> onLoadError(isLoadMore, scrollPosition, error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                setAuthHeaders(headers); // Add dynamic authentication headers
                return headers;
            }
        };

        request.setTag(this);
        RequestQueues.getInstance(this).add(request);
    }

    private void onMatchesLoaded(boolean isLoadMore, int scrollPosition, JSONObject response) {
        try {
            JSONArray array = response.getJSONArray("matches");

            // Only process data if there's actually new content
            if (array.length() == 0) {
                // An empty page also blocks later load-more attempts until refresh resets this
                // flag.
                noMoreData = true;
                // Only clear adapter if this is NOT a load more operation
                if (!isLoadMore) {
                    adapter.replaceMatches(new ArrayList<>());
                    Toast.makeText(this, "No matches available.", Toast.LENGTH_SHORT).show();
                } else {
                    // For load more, just show a message
                    Toast.makeText(this, "No more matches to load.", Toast.LENGTH_SHORT).show();
                }
                // The finally block still runs after this return, so loading is cleared and the
                // list is shown even for an empty page.
                return;
            }

            // Data contains new items, so proceed
            List<MatchInfo> allMatches = new ArrayList<>();

            if (isLoadMore) {
                // Updates are applied as a full list: the adapter's existing matches plus this
                // page, e.g. 20 + 20 = 40 items on page 2.
                allMatches.addAll(adapter.getCurrentMatches());
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject match = array.getJSONObject(i);
                allMatches.add(MatchInfo.fromJson(match));
            }

            if (!adapterInitialized) {
                adapter.replaceMatches(allMatches);
                adapterInitialized = true;
            } else {
                adapter.updateMatches(allMatches);
            }

            // Only restore scroll position for non-loadMore operations
            if (!isLoadMore && scrollPosition > 0) {
                // Posted so the scroll runs after the adapter has taken the new list; load-more
                // passes 0 and never scrolls.
                new Handler(Looper.getMainLooper()).post(() -> {
                    scrollToPositionAfterLoad(scrollPosition);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error the adapter keeps its previous content; the finally block still
            // restores the UI state.
            Toast.makeText(this, "Error parsing data", Toast.LENGTH_SHORT).show();
        } finally {
            loading = false;
            isRefreshing = false;

            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (!isLoadMore) {
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(300);
                recyclerView.startAnimation(fadeIn);
            }

            stopRefreshAnimation();
            // Restarts the countdown loop, which the visibility check in startScrollTracking skips
            // while the list is hidden.
            startScrollTracking();
        }
    }

    private void scrollToPositionAfterLoad(int scrollPosition) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    private void onLoadError(boolean isLoadMore, int scrollPosition, VolleyError error) {
        // UI state is reset before error routing, so the list stays usable whichever path handles
        // the error.
        loading = false;
        isRefreshing = false;
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stopRefreshAnimation();

        // A true result means the session layer handles the error with this callback, which
        // replays the same loadMatches arguments.
        if (handleErrorWithCallback(error, new MatchLoadCallback(this, isLoadMore, scrollPosition))) {
            return;
        }

        if (sessionManager.isNetworkError(error)) {
            sessionManager.showRetryDialog(
                    this,
                    "Network issue while loading matches.",
                    () -> {
                        // The retry reuses currentPage unchanged, so a failed load-more asks for
                        // the same page again.
                        retryLoadMatches(isLoadMore, scrollPosition);
                    }
            );
        } else {
            Toast.makeText(this, sessionManager.getErrorMessage(error, "Error loading matches"), Toast.LENGTH_SHORT).show();
            // Undoes the scroll listener's increment so the next load-more asks for the same page
            // again.
            if (isLoadMore) currentPage--;
        }
    }

    private void retryLoadMatches(boolean isLoadMore, int scrollPosition) {
        loadMatches(isLoadMore, scrollPosition);
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(AppResources.id.match_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lets the layout manager prefetch up to 10 rows at once.
        layoutManager.setInitialPrefetchItemCount(10);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(16);
        // Keeps up to 20 recycled views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);

        // With no item animator, list updates and countdown refreshes redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);

        adapter = new MatchAdapter(this, matchType);
        recyclerView.setAdapter(adapter);
        // Turns off nested scrolling for this list.
        recyclerView.setNestedScrollingEnabled(false);

        addScrollListener();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                boolean isScrollingDown = dy > 0;

                if (isScrollingDown && !loading && !noMoreData) {
                    // The cast holds because setupRecyclerView installs a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

                    if (layoutManager == null) return;

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int loadMoreThreshold = 5;

                    // Triggers when the last visible row is within 5 of the end: with 20 items,
                    // row 15 gives 15 + 5 = 20, which loads the next page.
                    if (lastVisibleItem + loadMoreThreshold >= totalItemCount) {
                        // Bumped before the request. A failed load-more is retried with the same
                        // page through the retry paths, or put back on a server error.
                        currentPage++;
                        loadMatches(true, 0);
                    }
                }
            }
        });
    }

    /**
     * Setup toolbar title based on matchType and intent data
     */
    private void setupTitle() {
        // With no type extra the toolbar title is left as the layout sets it.
        if (matchType == null) return;

        // Check if toolbar_title is provided in intent
        String customTitle = getIntent().getStringExtra("toolbar_title");
        if (customTitle != null && !customTitle.isEmpty()) {
            titleView.setText(customTitle);
        } else {
            // Without a non-empty "toolbar_title" extra, the upper-cased game type is used as the
            // title.
            titleView.setText(matchType.toUpperCase());
        }
    }

    private void startRefreshAnimation() {
        // Disable the refresh button
        refreshButton.setEnabled(false);

        // Spin the refresh icon
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);

        refreshButton.startAnimation(rotate);
    }

    private void stopRefreshAnimation() {
        // The button is disabled for the whole spin, which stops a second refresh from starting.
        refreshButton.setEnabled(true);
        refreshButton.clearAnimation();
    }

    private void startScrollTracking() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // Clears every pending callback on this handler first, so repeated calls never run two
            // tracker loops at once.
            handler.removeCallbacksAndMessages(null);
            handler.post(scrollTracker);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Detaching the adapter stops it from getting further callbacks from the view.
            recyclerView.setAdapter(null);
            recyclerView.stopScroll();
        }
        // Cancels requests tagged with this activity, so their listeners do not run after
        // destruction.
        RequestQueues.getInstance(this).cancelAll(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the countdown loop when the activity becomes visible again.
        startScrollTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown loop while the activity is not visible; onStart starts it again.
        handler.removeCallbacksAndMessages(null);
    }
}
