/*
 * Passes SessionManager's outcomes for an authentication failure during a join back to the
 * JoinActivity that sent it, keeping that attempt's fee and match id. Retry shows the dialog and
 * resends the same join.
 */
package com.velbeto.esportsclub.Activity;

import android.widget.Toast;

import app.account.SessionManager;

public class JoinSessionCallback implements SessionManager.NetworkErrorListener {

    private final JoinActivity joinActivity;
    private final int totalFee;
    private final int matchId;
    private final SessionManager sessionManager;

    public JoinSessionCallback(final JoinActivity joinActivity, int totalFee, int matchId, SessionManager sessionManager) {
        this.joinActivity = joinActivity;
        this.totalFee = totalFee;
        this.matchId = matchId;
        this.sessionManager = sessionManager;
    }

    @Override
    public void onCancelled() {

        Toast.makeText(joinActivity,"Match join cancelled",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        // Displaying the error is left to the session manager.
        sessionManager.showSessionError(joinActivity, error);
    }

    @Override
    public void onRetry() {
        joinActivity.progressDialog.show();
        joinActivity.joinMatch(totalFee,matchId);
    }
}
