/*
 * Keeps the state of a refresh chain that failed on one page so the session layer can resume it.
 * onRetry requests the same page with the same target count and the same accumulating list, so
 * pages fetched earlier are kept, and onCancelled ends the chain through showMatches with what was
 * collected.
 */
package com.velbeto.esportsclub.Activity;

import java.util.List;

import app.account.SessionManager;

import app.match.MatchInfo;

public class PageFetchCallback implements SessionManager.NetworkErrorListener {
    private final MatchActivity matchActivity;
    private final int pageToFetch;
    private final int totalPages;
    /**
     * The same list instance the chain fills; both retry and cancel keep using it.
     */
    private final List<MatchInfo> allMatches;
    private final int restoreScrollPosition;
    
    public PageFetchCallback(MatchActivity matchActivity, int pageToFetch, 
                           int totalPages, List<MatchInfo> allMatches, int restoreScrollPosition) {
        this.matchActivity = matchActivity;
        this.pageToFetch = pageToFetch;
        this.totalPages = totalPages;
        this.allMatches = allMatches;
        this.restoreScrollPosition = restoreScrollPosition;
    }
    
    @Override
    public void onRetry() {
        matchActivity.fetchPage(pageToFetch, totalPages, allMatches, restoreScrollPosition);
    }
    
    @Override
    public void onError(String message) {
        // Only reports the message; it does not call showMatches.
        matchActivity.sessionManager.showError(matchActivity, message);
    }
    
    @Override
    public void onCancelled() {
        // Show the matches loaded so far
        matchActivity.showMatches(allMatches, restoreScrollPosition);
    }
}
