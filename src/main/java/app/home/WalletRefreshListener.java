package app.home;

import android.widget.Toast;

import app.account.SessionManager;

/** reacts to the session's outcome after a failed wallet request **/
public class WalletRefreshListener implements SessionManager.NetworkErrorListener {

    /**
     * Held strongly, so the fragment stays reachable for as long as SessionManager keeps this
     * listener.
     */
    public final WalletFragment fragment;

    public WalletRefreshListener(final WalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled() {
        Toast.makeText(fragment.getContext(),
                "Wallet refresh cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        // A failed session refresh ends the session: after the message, the prefs are cleared and
        // the app returns to login. A refresh that answers after the tab is left has no screen.
        if (fragment.getContext() == null) return;
        Toast.makeText(fragment.getContext(), error, Toast.LENGTH_SHORT).show();

        WalletFragment.logoutFrom(fragment);
    }

    @Override
    public void onRetry() {
        // Runs the wallet request again after the session asks for a retry, while the tab shows.
        if (fragment.getContext() == null) return;
        WalletFragment.refreshWalletBalanceFrom(fragment);
    }

}
