/*
 * Shows the outcome of a session-recovery attempt for the room-details dialog. It implements
 * SessionManager.NetworkErrorListener and holds the match parameters and dialog views from one
 * fetch. Cancellation and errors are shown in the dialog's error state. A retry runs
 * RoomDetailsDialogHelper.fetchRoomDetails again with the same stored values, so the reload
 * updates the same open dialog.
 */
package app.match;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.account.SessionManager;

/**
 * RoomDetailsDialogHelper creates one of these in its Volley error handler and passes it to
 * sessionManager.handleAuthError. All fields are final, so a retry always targets the views it was
 * built with.
 */
public class RoomDetailsCallback implements SessionManager.NetworkErrorListener {
    public final Activity activity;
    /**
     * matchNo and gameType go unchanged into the get_single_match.php query string on retry.
     */
    public final int matchNo;
    public final int gameType;
    /**
     * The fallbacks are used when the response JSON has no matchtitle or status key.
     */
    public final String fallbackMatchTitle;
    public final String fallbackStatus;
    public final TextView matchName;
    public final TextView messageText;
    public final ImageView statusIcon;
    public final LinearLayout roomDetailsSection;
    public final TextView roomIdText;
    public final TextView passwordText;
    public final ImageView copyRoomId;
    public final ImageView copyPassword;
    public final MaterialButton refreshButton;

    /**
     * Takes arguments in the same order as fetchRoomDetails, so onRetry can pass every field
     * straight through.
     */
    public RoomDetailsCallback(final Activity activity,
                               final int matchNo,
                               final int gameType,
                               final String fallbackMatchTitle,
                               final String fallbackStatus,
                               final TextView matchName,
                               final TextView messageText,
                               final ImageView statusIcon,
                               final LinearLayout roomDetailsSection,
                               final TextView roomIdText,
                               final TextView passwordText,
                               final ImageView copyRoomId,
                               final ImageView copyPassword,
                               final MaterialButton refreshButton) {
        this.activity = activity;
        this.matchNo = matchNo;
        this.gameType = gameType;
        this.fallbackMatchTitle = fallbackMatchTitle;
        this.fallbackStatus = fallbackStatus;
        this.matchName = matchName;
        this.messageText = messageText;
        this.statusIcon = statusIcon;
        this.roomDetailsSection = roomDetailsSection;
        this.roomIdText = roomIdText;
        this.passwordText = passwordText;
        this.copyRoomId = copyRoomId;
        this.copyPassword = copyPassword;
        this.refreshButton = refreshButton;
    }

    /**
     * Cancellation has no message of its own, so a fixed text is shown. The Refresh button is
     * re-enabled so the user can try again by hand.
     */
    @Override
    public void onCancelled() {
        RoomDetailsDialogHelper.showErrorMessage(
                this.activity,
                "Session refresh was cancelled.",
                this.messageText,
                this.statusIcon,
                this.roomDetailsSection,
                this.refreshButton);
    }

    /**
     * Shows errorMessage as given. A null message is shown as empty text, because showErrorState
     * maps null to "".
     */
    @Override
    public void onError(String errorMessage) {
        RoomDetailsDialogHelper.showErrorMessage(
                this.activity,
                errorMessage,
                this.messageText,
                this.statusIcon,
                this.roomDetailsSection,
                this.refreshButton);
    }

    /**
     * Starts a full new fetch. That fetch first shows the loading state and disables Refresh, then
     * builds a fresh request with new headers. Any session data updated through
     * sessionManager.addAuthHeaders is therefore used.
     */
    @Override
    public void onRetry() {
        RoomDetailsDialogHelper.fetchRoomDetails(
                this.activity,
                this.matchNo,
                this.gameType,
                this.fallbackMatchTitle,
                this.fallbackStatus,
                this.matchName,
                this.messageText,
                this.statusIcon,
                this.roomDetailsSection,
                this.roomIdText,
                this.passwordText,
                this.copyRoomId,
                this.copyPassword,
                this.refreshButton);
    }
}
