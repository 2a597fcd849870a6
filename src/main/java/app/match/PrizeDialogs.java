/*
 * Builds and shows a prize-details alert dialog from an inflated layout. showPrizeDetails fills
 * the text views through textOrDash, so null or blank inputs show a dash. It also tints the icon,
 * sets a window background when a window exists and wires the close button to dismissDialog. The
 * class holds no state.
 */
package app.match;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;

import app.res.AppResources;

public final class PrizeDialogs {
    /**
     * The View parameter only matches the click listener signature and is not used.
     */
    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Trims before checking, so "  " gives "-" and " Gold " gives "Gold".
     */
    public static String textOrDash(String value) {
        return (value == null || value.trim().isEmpty()) ? "-" : value.trim();
    }

    public static void showPrizeDetails(Activity activity, String matchTitle, String prizePool, String noteTitle) {
        if (activity != null) {
            // A null or finishing activity shows nothing, so no dialog window is attached to an
            // activity that is closing.
            if (activity.isFinishing()) {
                return;
            }
            // With a null parent the root's own layout parameters are ignored; the dialog hosts
            // the view instead.
            View dialogView = LayoutInflater.from(activity).inflate(AppResources.LayoutIds.prizeDialog, null);
            TextView dialogTitleView = dialogView.findViewById(AppResources.IdIds.dialogTitle);
            TextView matchTitleView = dialogView.findViewById(AppResources.IdIds.matchTitle);
            TextView noteView = dialogView.findViewById(AppResources.IdIds.noteText);
            ImageView iconView = dialogView.findViewById(AppResources.IdIds.dialogIcon);
            LinearLayout prizeLayout = dialogView.findViewById(AppResources.IdIds.prizeLayout);
            TextView noteTitleView = dialogView.findViewById(AppResources.IdIds.noteTitle);
            TextView prizePoolView = dialogView.findViewById(AppResources.IdIds.prizePool);
            MaterialButton closeButton = dialogView.findViewById(AppResources.IdIds.closeButton);
            dialogTitleView.setText("Prize Details");
            noteTitleView.setText(textOrDash(noteTitle));
            matchTitleView.setText(textOrDash(matchTitle));
            prizePoolView.setText(textOrDash(prizePool));
            noteView.setText(textOrDash(noteTitle));
            prizeLayout.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableIds.prizeIcon);
            iconView.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_blue_dark));
            // create builds the dialog without showing it, so the window and close listener are
            // set up before show.
            AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(AppResources.DrawableIds.dialogBackground);
            }
            // The lambda captures dialog, so the button closes this particular dialog.
            closeButton.setOnClickListener(view -> dismissDialog(dialog, view));
            dialog.show();
        }
    }
}
