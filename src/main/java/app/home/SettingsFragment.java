/*
 * Shows paged match results for one game type at a time, chosen from a row of chips. After the
 * view is created, game cards are read from a local database on a worker thread and the chips are
 * built on the UI thread; if that read throws or returns no cards, a fixed list is used instead.
 * The first chip is checked and page 1 of its type is requested. requestMatches sends an
 * authenticated GET through a shared request queue tagged with this fragment, each response
 * appends rows to the list the adapter shows, and scrolling to the last row asks for the next
 * page. The loading flag and page counter are shared by the scroll listener, chip changes,
 * responses and errors. Failures go to SessionManager for a session refresh or a network retry
 * dialog; otherwise the page counter steps back.
 */
package app.home;

import app.account.GameCard;
import app.account.SessionManager;
import app.match.MatchInfo;
import com.velbeto.esportsclub.R;
import adapter.MatchResultAdapter;

import network.RequestQueues;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velbeto.encryptlib.StringEncryptionUtil;
import com.velbeto.esportsclub.Model.GameCardDatabase;
import com.velbeto.esportsclub.Model.NativeUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    /**
     * The adapter shows this same list, so rows added or cleared here appear after
     * notifyDataSetChanged; the field is not reassigned anywhere here.
     */
    private List<MatchInfo> matches = new ArrayList<>();
    private MatchResultAdapter adapter;
    /**
     * Blocks overlapping page requests; set just before a request is queued and cleared again on
     * every response and error path, and where the request is cancelled.
     */
    private boolean loading = false;
    /**
     * Page number sent to the server, starting at 1 and reset to 1 whenever the game type changes
     * or the view is destroyed.
     */
    private int page = 1;
    /**
     * Rows per page, sent as the limit parameter.
     */
    private final int pageSize = 5;
    private SharedPreferences prefs;
    /**
     * Empty until chips are built; page 1 is requested only once it holds a type, and the scroll
     * listener reuses it for later pages.
     */
    private String selectedGameType = "";
    private RecyclerView recyclerView;
    private ChipGroup chipGroup;
    private View rootView;
    private LinearLayout loadingView;
    private ImageView headerImage;
    private String pendingGameType;

    /**
     * The base address is decrypted from a natively supplied value; requestMatches appends the
     * query string to it.
     */
    private static final String RESULTS_URL =
             StringEncryptionUtil.decrypt(NativeUtils.getWebsiteURL()) + "/get_results_new.php";

    /**
     * A single-thread executor keeps the blocking database read off the UI thread; shutdown right
     * after execute still lets the queued task finish, then the thread ends.
     */
    private void loadChipsInBackground() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadChipsFromDatabase);
        executor.shutdown();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argParam1;
    private String argParam2;

    public SettingsFragment() {

    }

    /**
     * The arguments are stored in a Bundle so they survive recreation; onCreate reads them back.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // Used by ResultsCallback to retry a page request
    public static void requestMatchesFor(SettingsFragment fragment, int pageNum, int limit, String gameType) {
        fragment.requestMatches(pageNum, limit, gameType);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(20);
        // The adapter wraps the matches list itself rather than a copy, so every later change to
        // that list goes through notifyDataSetChanged.
        adapter = new MatchResultAdapter(matches);
        recyclerView.setAdapter(adapter);

        chipGroup = rootView.findViewById(R.id.chipGroup);
        loadingView = rootView.findViewById(R.id.loadingView);
        // These preferences hold the access_token that requestMatches checks before each request.
        prefs = getContext().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);

        // Load the next page once the last item is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 5 rows loaded, a last visible position of 4 equals size - 1 and
                // triggers page 2. The loading check stops a second request while one is still in
                // flight.
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == matches.size() - 1 && !loading) {
                    // The page is advanced before the request; a plain failure in onRequestError
                    // winds it back.
                    page++;
                    requestMatches(page, pageSize, selectedGameType);
                }
            }
        });
        // The listener is attached first, so chips built later find the adapter and list already
        // in place.
        loadChipsInBackground();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's requests go with it, and a new view starts again at page 1 of its first chip.
        RequestQueues.getInstance(requireContext()).cancelAll(this);
        matches.clear();
        page = 1;
        loading = false;
    }

    /**
     * Runs on the executor thread. isAdded is checked because the fragment may be detached before
     * the read ends, and results are posted to the UI thread because chips are views. Any
     * exception, including one from requireContext, leads to the default chips if the fragment is
     * still added.
     */
    private void loadChipsFromDatabase() {
        try {
            List<GameCard> cards =
                    GameCardDatabase.getInstance(requireContext())
                            .gameCardDao().getAllVisibleCardsSync();

            if (isAdded()) requireActivity().runOnUiThread(() -> onCardsLoaded(cards));

        } catch (Exception e) {
            if (isAdded()) requireActivity().runOnUiThread(this::populateDefaultChips);
        }
    }

    private void onCardsLoaded(List<GameCard> cards) {
        if (cards != null && !cards.isEmpty()) {
            populateChips(cards);
        } else {
            populateDefaultChips(); // DB empty — fall back
        }
    }

    /**
     * Rebuilds the chips from the cards; each chip's tag holds the game type that onChipChecked
     * reads back. The first chip is checked before the listener is attached, so that check fires
     * no callback and page 1 is requested directly below, only once.
     */
    private void populateChips(List<GameCard> cards) {
        chipGroup.removeAllViews();
        boolean isFirst = true;

        for (GameCard card : cards) {
            Chip chip = new Chip(requireContext());
            chip.setText(card.getGameTitle());
            chip.setCheckable(true);
            chip.setChipCornerRadius(24f);
            chip.setChipStrokeWidth(1f);
            chip.setChipBackgroundColorResource(R.drawable.chip_background);
            chip.setCheckedIconResource(R.drawable.ic_chip_checked);
            chip.setTag(card.getGameType());

            chipGroup.addView(chip);

            if (isFirst) {
                chip.setChecked(true);
                selectedGameType = card.getGameType();
                isFirst = false;
            }
        }

        chipGroup.setOnCheckedChangeListener((group, checkedId) -> onChipChecked(group, checkedId));
        // Uses the page field, which starts at 1 and is reset to 1 when the view is destroyed.
        if (!selectedGameType.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            requestMatches(page, pageSize, selectedGameType);
        }
    }

    private void populateDefaultChips() {

        // Each row is a chip title and the game type sent to the server, placed in the chip's tag.
        String[][] cards = {
                {"BR MATCH",     "freefire"},
                {"CLASH SQUAD",  "freefirecs"},
                {"LONE WOLF",    "pubg"},
                {"CS 1v1 2v2",   "pubgtdm"},
                {"BR SURVIVAL / SQUAD",   "efootball"},
                {"FREE MATCH",   "tournament"}
        };

        chipGroup.removeAllViews();
        boolean isFirst = true;

        for (String[] card : cards) {

            Chip chip = new Chip(requireContext());
            chip.setText(card[0]);
            chip.setCheckable(true);
            chip.setChipCornerRadius(24f);
            chip.setChipStrokeWidth(1f);
            chip.setChipBackgroundColorResource(R.drawable.chip_background);
            chip.setCheckedIconResource(R.drawable.ic_chip_checked);
            chip.setTag(card[1]);

            chipGroup.addView(chip);

            if (isFirst) {
                chip.setChecked(true);
                selectedGameType = card[1];
                isFirst = false;
            }
        }
        // As in populateChips, the listener is set after the first chip is checked, so only the
        // direct request below runs.
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> onDefaultChipChecked(group, checkedId));
        if (!selectedGameType.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            requestMatches(page, pageSize, selectedGameType);
        }
    }

    /**
     * When no chip is found for checkedId, the list is still emptied and paging reset, but nothing
     * is requested and the spinner stays as it was.
     */
    private void onChipChecked(ChipGroup group, int checkedId) {
        // Switching type drops the old rows and resets paging; an earlier request is cancelled and
        // loading cleared, so page 1 of the new type is neither blocked nor mixed with old rows.
        matches.clear();
        adapter.notifyDataSetChanged();
        RequestQueues.getInstance(getContext()).cancelAll(this);
        loading = false;
        page = 1;

        Chip selectedChip = group.findViewById(checkedId);
        if (selectedChip != null) {
            Object tagObj = selectedChip.getTag();
            if (tagObj != null) {
                selectedGameType = (String) tagObj;
                loadingView.setVisibility(View.VISIBLE);
                requestMatches(page, pageSize, selectedGameType);
            }
        }
    }

    /**
     * Same steps as onChipChecked, for the fixed default chips.
     */
    private void onDefaultChipChecked(ChipGroup group, int checkedId) {

        matches.clear();
        adapter.notifyDataSetChanged();
        RequestQueues.getInstance(getContext()).cancelAll(this);
        loading = false;
        page = 1;

        Chip selectedChip = group.findViewById(checkedId);

        if (selectedChip != null) {
            Object tagObj = selectedChip.getTag();
            if (tagObj != null) {
                selectedGameType = (String) tagObj;
                loadingView.setVisibility(View.VISIBLE);
                requestMatches(page, pageSize, selectedGameType);
            }
        }
    }

    /**
     * The token check comes before the loading guard, so a missing token clears the flag and hides
     * the spinner even while a request is marked in flight. Example: game type pubg, page 2, limit
     * 5 gives RESULTS_URL + "?gametype=pubg&page=2&limit=5".
     */
    private void requestMatches(int pageNum, int limit, String gameType) {
        String token = prefs.getString("access_token", null);
        if (token == null) {
            Toast.makeText(getContext(), "Authentication required", Toast.LENGTH_SHORT).show();
            loading = false;
            loadingView.setVisibility(View.GONE);
            return;
        }
        // An overlapping call returns here without touching the spinner.
        if (loading) return;

        // Set before the request is queued, so a scroll event fired before the response is
        // blocked.
        loading = true;
        String url = RESULTS_URL + "?gametype=" + gameType + "&page=" + pageNum + "&limit=" + limit;

        // The handlers capture pageNum, limit and gameType, so each response or error knows which
        // page it belongs to, even after the fields change.
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> onMatchesResponse(pageNum, response),
                error -> onRequestError(pageNum, limit, gameType, error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The token is captured when the request is built; the API key is decrypted each
                // time headers are built.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("Content-Type", "application/json");
                headers.put("API-Key", StringEncryptionUtil.decrypt(NativeUtils.getApiKey()));
                return headers;
            }
        };
        // The tag lets cancelAll(this) drop this fragment's requests on a chip change or when the
        // view is destroyed.
        req.setTag(this);
        RequestQueues.getInstance(getContext()).add(req);
    }

    /**
     * Errors take one of three paths: SessionManager handles an auth error with a ResultsCallback
     * that can retry, a network error gets a retry dialog, and anything else shows a toast and
     * winds the page back.
     */
    private void onRequestError(int pageNum, int limit, String gameType, VolleyError error) {
        SessionManager session = SessionManager.getInstance(requireContext());

        ResultsCallback callback = new ResultsCallback(this,
                pageNum, limit, gameType, session);

        // A true return means SessionManager has taken over and may call the callback later;
        // loading is cleared so that retry is not blocked by the guard in requestMatches.
        if (session.handleAuthError(error, requireActivity(), callback)) {
            loading = false;
            loadingView.setVisibility(View.GONE);
            return;
        }

        // loading is cleared so the dialog's retry for the same page passes the guard in
        // requestMatches.
        if (session.isNetworkError(error)) {
            session.showNetworkRetryDialog(requireActivity(),
                    "Network issue while loading results.",
                    () -> retryRequest(pageNum, limit, gameType)
            );
            loading = false;
            loadingView.setVisibility(View.GONE);
            return;
        }

        if (error.networkResponse != null) {
            String serverMessage = new String(error.networkResponse.data);
            String errorResponse = "Error Response: " + serverMessage;
        }

        // Example: a failed page 3 leaves page at 2, so the next scroll's page++ asks for page 3
        // again.
        Toast.makeText(getContext(), "Failed to load results. Please check your network or try again.", Toast.LENGTH_SHORT).show();
        // The next scroll asks for the failed page again.
        page = pageNum - 1;
        loading = false;
        loadingView.setVisibility(View.GONE);
    }

    private void retryRequest(int pageNum, int limit, String gameType) {
        requestMatches(pageNum, limit, gameType);
    }

    /**
     * Appends the response's matches array to the list. An empty first page only shows a toast,
     * while an empty later page adds nothing. The finally block clears loading and hides the
     * spinner on every path, including a JSON failure.
     */
    private void onMatchesResponse(int pageNum, JSONObject response) {
        try {
            JSONArray matchesArray = response.getJSONArray("matches");

            // The list is made visible on any successful parse, including an empty first page.
            recyclerView.setVisibility(View.VISIBLE);

            if (matchesArray.length() == 0 && pageNum == 1) {
                Toast.makeText(getContext(), "No Matches to load", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < matchesArray.length(); i++) {
                    JSONObject matchObj = matchesArray.getJSONObject(i);
                    MatchInfo match = MatchInfo.fromJson(matchObj);
                    matches.add(match);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Failed to load results. Please try again.", Toast.LENGTH_SHORT).show();
            if (e.getMessage() != null) {
                loading = false;
                loadingView.setVisibility(View.GONE);
            }
        } finally {
            loading = false;
            loadingView.setVisibility(View.GONE);
        }
    }
}
