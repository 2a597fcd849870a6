/*
 * Holds the arguments of a failed loadMatches call so the session layer's error handling can
 * replay it, report an error or announce cancellation. onRetry calls loadMatches again with the
 * same load-more flag and scroll position, so the page number comes from the activity's
 * currentPage when the retry runs.
 */
package com.velbeto.esportsclub.Activity;

import android.widget.Toast;

import app.account.SessionManager;

public class MatchLoadCallback implements SessionManager.NetworkErrorListener {
    private final MatchActivity matchActivity;
    private final boolean isLoadMore;
    private final int scrollPosition;
    
    public MatchLoadCallback(MatchActivity matchActivity, boolean isLoadMore, int scrollPosition) {
        this.matchActivity = matchActivity;
        this.isLoadMore = isLoadMore;
        this.scrollPosition = scrollPosition;
    }
    
    @Override
    public void onRetry() {
        matchActivity.loadMatches(isLoadMore, scrollPosition);
    }
    
    @Override
    public void onError(String message) {
        // Error display is delegated to the activity's session manager.
        matchActivity.sessionManager.showError(matchActivity, message);
    }
    
    @Override
    public void onCancelled() {
        // Show a message that loading was cancelled
        Toast.makeText(matchActivity, "Match loading cancelled", Toast.LENGTH_SHORT).show();
    }
}
