/*
 * Hands the result of a session recovery for a failed results page back to SettingsFragment. A
 * retry asks for the same page again with the page, limit and game type captured when the request
 * failed, even if the fragment's own paging has moved on since. An error is shown through the
 * SessionManager, and a cancel shows a toast.
 */
package app.home;

import android.widget.Toast;

import app.account.SessionManager;

public class ResultsCallback implements SessionManager.NetworkErrorListener {

    /**
     * The fragment that gets the retry or error, and whose context and activity the callbacks use.
     */
    private final SettingsFragment fragment;
    private final int page;
    private final int limit;
    private final String gameType;
    private final SessionManager sessionManager;

    public ResultsCallback(final SettingsFragment fragment, final int page, final int limit,
                           final String gameType, final SessionManager sessionManager) {
        this.fragment = fragment;
        this.page = page;
        this.limit = limit;
        this.gameType = gameType;
        this.sessionManager = sessionManager;
    }

    @Override
    public void onRetry() {
        // A session refresh that answers after the tab is left has no screen to reload or tell.
        if (fragment.getContext() == null) return;
        SettingsFragment.requestMatchesFor(fragment, page, limit, gameType);
    }

    @Override
    public void onError(String message) {
        if (fragment.getContext() == null) return;
        // Shown on the hosting activity, which is why the null-context check above must come
        // first: requireActivity would throw once the fragment is detached.
        sessionManager.showSessionError(fragment.requireActivity(), message);
    }

    @Override
    public void onCancelled() {
        Toast.makeText(fragment.getContext(), "Result loading cancelled", Toast.LENGTH_SHORT).show();
    }
}
