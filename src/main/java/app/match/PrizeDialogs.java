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
    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    public static String textOrDash(String value) {
        // Null or blank input gives "-". Otherwise the text is returned trimmed, so "  5 " becomes
        // "5".
        return (value == null || value.trim().isEmpty()) ? "-" : value.trim();
    }

    public static void showPrizeDetails(Activity activity, String matchTitle, String prizePool, String noteTitle) {
        // Does nothing when activity is null. It also returns once the activity is finishing,
        // because showing a dialog on it could fail with a window token error.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            // Passing a null root means the layout parameters come from the dialog window.
            View inflate = LayoutInflater.from(activity).inflate(AppResources.LayoutIds.prizeDialog, null);
            TextView textView = (TextView) inflate.findViewById(AppResources.IdIds.dialogTitle);
            TextView matchTitleView = (TextView) inflate.findViewById(AppResources.IdIds.matchTitle);
            TextView noteView = (TextView) inflate.findViewById(AppResources.IdIds.noteText);
            ImageView imageView = (ImageView) inflate.findViewById(AppResources.IdIds.dialogIcon);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(AppResources.IdIds.prizeLayout);
            TextView noteTitleView = (TextView) inflate.findViewById(AppResources.IdIds.noteTitle);
            TextView prizePoolView = (TextView) inflate.findViewById(AppResources.IdIds.prizePool);
            MaterialButton materialButton = (MaterialButton) inflate.findViewById(AppResources.IdIds.closeButton);
            textView.setText("Prize Details");
            noteTitleView.setText(textOrDash(noteTitle));
            matchTitleView.setText(textOrDash(matchTitle));
            prizePoolView.setText(textOrDash(prizePool));
            // The note body also shows noteTitle, the same text as noteTitleView.
            noteView.setText(textOrDash(noteTitle));
            // 0 is View.VISIBLE.
            linearLayout.setVisibility(0);
            imageView.setImageResource(AppResources.DrawableIds.prizeIcon);
            imageView.setColorFilter(ContextCompat.getColor(activity, android.R.color.holo_blue_dark));
            AlertDialog create = new AlertDialog.Builder(activity).setView(inflate).create();
            // The window can be null, so the background is set only when it exists.
            if (create.getWindow() != null) {
                create.getWindow().setBackgroundDrawableResource(AppResources.DrawableIds.dialogBackground);
            }
            // The lambda captures create, so the button closes this particular dialog.
            materialButton.setOnClickListener(view -> dismissDialog(create, view));
            create.show();
        }
    }
}
