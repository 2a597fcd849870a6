package app.home;

import android.widget.Toast;

import app.account.SessionManager;

// Callback wrapper for match loading
class MatchLoadCallback implements SessionManager.NetworkErrorListener {
    private final MatchListFragment fragment;
    private final int currentPage;

    public MatchLoadCallback(MatchListFragment fragment, int currentPage) {
        this.fragment = fragment;
        this.currentPage = currentPage;
    }

    @Override
    public void onRetry() {
        // A session refresh that answers after the tab is left has no screen to reload or leave.
        if (fragment.getContext() == null) return;
        fragment.loadMatches(currentPage);
    }

    @Override
    public void onCancelled() {
        Toast.makeText(fragment.getContext(), "Match loading cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String errorDetails) {
        if (fragment.getContext() == null) return;
        Toast.makeText(fragment.getContext(), errorDetails, Toast.LENGTH_SHORT).show();

        fragment.logout();
    }


}
