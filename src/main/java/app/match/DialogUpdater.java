package app.match;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Captures the room dialog's arguments so openRoomDetails can run later as a Runnable, for example
 * one posted to a Handler.
 */
public final class DialogUpdater implements Runnable {
    public final Activity activity;
    public final TextView matchView;
    public final MaterialButton actionButton;
    public final ImageView iconView;
    public final ImageView bottomIcon;
    public final int matchId;
    public final int matchNo;
    public final String roomId;
    public final String roomPassword;
    public final ImageView topIcon;
    public final TextView noteView;
    public final TextView titleView;
    public final LinearLayout layout;
    public final TextView prizeView;

    /**
     * Argument order differs from field declaration order. It follows openRoomDetails, which
     * matters because several parameters share the same type.
     */
    public DialogUpdater(Activity activity, int matchId, int matchNo, String roomId, String roomPassword, TextView matchView, TextView titleView, ImageView iconView, LinearLayout layout, TextView prizeView, TextView noteView, ImageView topIcon, ImageView bottomIcon, MaterialButton actionButton) {
        this.activity = activity;
        this.matchId = matchId;
        this.matchNo = matchNo;
        this.roomId = roomId;
        this.roomPassword = roomPassword;
        this.matchView = matchView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.layout = layout;
        this.prizeView = prizeView;
        this.noteView = noteView;
        this.topIcon = topIcon;
        this.bottomIcon = bottomIcon;
        this.actionButton = actionButton;
    }

    @Override
    public final void run() {
        // Forwards the stored values in the exact parameter order of openRoomDetails. Swapping
        // TextView or ImageView arguments would compile but fill the wrong views.
        RoomDetailsDialogHelper.fetchRoomDetails(this.activity, this.matchId, this.matchNo, this.roomId, this.roomPassword, this.matchView, this.titleView, this.iconView, this.layout, this.prizeView, this.noteView, this.topIcon, this.bottomIcon, this.actionButton);
    }
}
