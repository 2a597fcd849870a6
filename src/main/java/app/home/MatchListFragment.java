/*
 * Shows the signed-in user's matches as a list that loads ten at a time as the user scrolls. Each
 * page request sends the stored access token as a bearer header and is tagged with the fragment so
 * onDestroyView can cancel it. currentPage and loading are shared by the scroll listener, the
 * response and error handlers, and the retry paths. The listener advances the page, and a response
 * appends rows or, for page 1, replaces them. Errors either hand off to SessionManager with a
 * retry of the same page or step the page back. A session error reported to
 * MatchLoadCallback.onError ends in logout.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Activity.LoginPage;
import com.velbeto.esportsclub.Model.NativeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.MatchListAdapter;

import app.account.SessionManager;
import app.account.MatchRecord;
import app.res.AppResources;
import network.RequestQueues;

public class MatchListFragment extends Fragment {
    // Fragment argument keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // RecyclerView and Adapter
    private RecyclerView matchList;
    private LinearLayout loadingLayout;
    private View rootView, emptyView;
    private MatchListAdapter matchAdapter;
    /**
     * Survives view recreation; a new adapter wraps the same list, and a page-1 reply clears it
     * before refilling.
     */
    private List<MatchRecord> matches = new ArrayList<>();

    // Endpoint for the user's matches
    private static final String MATCHES_URL = StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL())+"/get_my_matches.php";
    /**
     * Starts at 1 and grows on scroll; it steps back after a failed page and is reset to 1 when the
     * view is destroyed, so a recreated view starts again at page 1.
     */
    private int currentPage = 1;
    /**
     * Sent as the limit parameter of each page request.
     */
    private final int pageLimit = 10;
    /**
     * True while a page request is in flight; the scroll listener does nothing until a response or
     * error handler clears it.
     */
    private boolean loading = false;
    /**
     * Time of the last scroll-triggered load; with scrollDebounceMs it keeps rapid scroll events
     * from starting pages closer than 500 ms apart.
     */
    private long lastLoadTime = 0;
    private final long scrollDebounceMs = 500; // 500ms debounce for pagination

    private SharedPreferences prefs;

    private String mParam1;
    private String mParam2;

    public MatchListFragment() {
    }

    // Create new instance
    public static MatchListFragment newInstance(String param1, String param2) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragmentMatchList, container, false);

        // Initialize views
        matchList = rootView.findViewById(AppResources.IdIds.matchRecycler);
        matchList.setLayoutManager(new LinearLayoutManager(getContext()));

        matchAdapter = new MatchListAdapter(matches);
        matchList.setAdapter(matchAdapter);

        loadingLayout = rootView.findViewById(AppResources.IdIds.loadingLayout);
        // Stays visible until handleMatchesResponse or the network error path hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        // Set optimal RecyclerView cache
        matchList.setItemViewCacheSize(20);
        matchList.setHasFixedSize(true);

        emptyView = rootView.findViewById(AppResources.IdIds.emptyView);

        // Holds access_token for every request; logout clears this whole preferences file.
        prefs = getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Load initial data
        loadMatches(currentPage);

        // Set scroll listener for pagination with debounce
        matchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Skips while a page is in flight, so only one request runs at a time.
                if (layoutManager == null || loading) return;

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int totalItem = layoutManager.getItemCount();
                int visibleItem = layoutManager.getChildCount();
                long currentTime = System.currentTimeMillis();

                // Loads when the last visible row is within three of the end. With 10 items, first
                // visible 4 and 4 visible, 4 + 4 = 8 is at least 7, so the next page goes out if
                // more than 500 ms have passed.
                if ((firstVisible + visibleItem) >= totalItem - 3 &&
                        visibleItem >= 0 &&
                        (currentTime - lastLoadTime) > scrollDebounceMs) {

                    lastLoadTime = currentTime;
                    // The page number advances before the request finishes. A failed page is
                    // retried with the same number by handleError's dialogs, or else asked for
                    // again by the next scroll.
                    currentPage++;
                    loadMatches(currentPage);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's requests go with it, and a new view starts again at page 1.
        RequestQueues.getInstance(requireContext()).cancelAll(this);
        currentPage = 1;
        loading = false;
    }

    /**
     * Reads the token anew on each call, so retries use whatever is stored at that moment. Without
     * a token it returns before setting loading, and no request goes out.
     */
    public final void loadMatches(int page) {
        String token = prefs.getString("access_token", null);
        if (token == null) {
            Toast.makeText(getContext(), "Authentication required", Toast.LENGTH_SHORT).show();
            return;
        }

        loading = true;

        // For page 2 the query is ?page=2&limit=10.
        String url = MATCHES_URL + "?page=" + page + "&limit=" + pageLimit;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    // The page number is captured, so the handlers know which page answered
                    // whatever currentPage holds by then.
                    handleMatchesResponse(page, response);
                },
                error -> {
                    handleError(page,error);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Queue the request
        request.setTag(this);
        // Tagging with the fragment lets onDestroyView cancel every pending page at once.
        RequestQueues.getInstance(getContext()).add(request);
    }

    private void handleMatchesResponse(int requestPage, JSONObject response) {
        try {
            JSONArray newMatches = response.getJSONArray("matches");

            // Page 1 replaces the list, so reloading or retrying the first page does not duplicate
            // rows.
            if (requestPage == 1) {
                matches.clear();
            }

            if (newMatches != null && newMatches.length() > 0) {
                for (int i = 0; i < newMatches.length(); i++) {
                    MatchRecord match = MatchRecord.fromJson(newMatches.getJSONObject(i));
                    // Entries for which MatchRecord.fromJson returns null are skipped; the first
                    // kept entry brings the list into view.
                    if (match != null) {
                        matches.add(match);
                        matchList.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Empty response handling
                if (requestPage == 1) {
                    // Only an empty first page shows the empty view; an empty later page leaves
                    // the list as it is.
                    emptyView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    matchList.setVisibility(View.GONE);
                }
            }
            matchAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // On a parse failure, rows added before it stay and are shown.
            matchAdapter.notifyDataSetChanged();
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Cleared in every outcome so scrolling can request the next page.
            loading = false;
        }
    }

    private void retryLoad(int page) {
        loadMatches(page);
    }

    private void handleError(int page, VolleyError error) {
        SessionManager sessionManager = SessionManager.getInstance(requireContext());


        // Check session errors first
        if (sessionManager.handleSessionError(error, requireActivity(), new MatchLoadCallback(this, page))) {
            loading = false;
            return;
        }

        // Network issues
        if (sessionManager.isNetworkError(error)) {
            // Network failures offer a retry of the same page through a dialog.
            loadingLayout.setVisibility(View.GONE);
            sessionManager.showNetworkErrorDialog(requireActivity(),
                    "Network issue while loading your matches.",
                    () -> retryLoad(page));
            loading = false;
            return;
        }

        // Generic error display
        String errorMessage = "Unknown error";
        if (error.networkResponse != null) {
            // Shows the status code and the raw response body, decoded with the platform default
            // charset.
            errorMessage = "HTTP " + error.networkResponse.statusCode + ": " + new String(error.networkResponse.data);
        }

        // If page 3 fails, currentPage becomes 2, so the listener's next increment asks for page 3
        // again.
        Toast.makeText(getContext(), "Error: " + errorMessage, Toast.LENGTH_LONG).show();
        // The next scroll asks for the failed page again.
        currentPage = page - 1;
        loading = false;
    }

    /**
     * Reached from MatchLoadCallback.onError. Clears every key in MyAppPrefs, not only the token,
     * then starts LoginPage with the task cleared so going back does not return here.
     */
    void logout() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();

        Intent intent = new Intent(getContext(), LoginPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
