package app.match;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Captures the room dialog's arguments so fetchRoomDetails can run later as a Runnable, for example
 * one posted to a Handler.
 */
public final class DialogUpdater implements Runnable {
    public final Activity activity;
    public final TextView matchView;
    public final MaterialButton actionButton;
    public final ImageView iconView;
    public final ImageView copyPassword;
    public final int matchNo;
    public final int gameType;
    public final String fallbackMatchTitle;
    public final String fallbackStatus;
    public final ImageView copyRoomId;
    public final TextView passwordText;
    public final TextView messageText;
    public final LinearLayout roomDetailsSection;
    public final TextView roomIdText;

    /**
     * Argument order differs from field declaration order. It follows fetchRoomDetails, which
     * matters because several parameters share the same type.
     */
    public DialogUpdater(Activity activity, int matchNo, int gameType, String fallbackMatchTitle, String fallbackStatus, TextView matchView, TextView messageText, ImageView iconView, LinearLayout roomDetailsSection, TextView roomIdText, TextView passwordText, ImageView copyRoomId, ImageView copyPassword, MaterialButton actionButton) {
        this.activity = activity;
        this.matchNo = matchNo;
        this.gameType = gameType;
        this.fallbackMatchTitle = fallbackMatchTitle;
        this.fallbackStatus = fallbackStatus;
        this.matchView = matchView;
        this.messageText = messageText;
        this.iconView = iconView;
        this.roomDetailsSection = roomDetailsSection;
        this.roomIdText = roomIdText;
        this.passwordText = passwordText;
        this.copyRoomId = copyRoomId;
        this.copyPassword = copyPassword;
        this.actionButton = actionButton;
    }

    @Override
    public final void run() {
        // Forwards the stored values in the exact parameter order of fetchRoomDetails. Swapping
        // TextView or ImageView arguments would compile but fill the wrong views.
        RoomDetailsDialogHelper.fetchRoomDetails(this.activity, this.matchNo, this.gameType, this.fallbackMatchTitle, this.fallbackStatus, this.matchView, this.messageText, this.iconView, this.roomDetailsSection, this.roomIdText, this.passwordText, this.copyRoomId, this.copyPassword, this.actionButton);
    }
}
