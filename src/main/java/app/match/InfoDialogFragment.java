/*
 * Shows a bottom sheet with a title, subtitle and message. The three-argument constructor stores
 * the texts in the argument bundle. onCreate reads them back into fields and applies the
 * bottom-sheet style, and onCreateView then inflates the layout, binds the views, wires the close
 * icon to dismiss and shows the stored texts. The fragment lifecycle runs onCreate before
 * onCreateView, so the fields are filled before they are displayed.
 */
package app.match;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.AppResources;

/**
 * The texts travel in the fragment arguments, so the system can re-create the sheet with the no-arg
 * constructor after a rotation or process death.
 */
public class InfoDialogFragment extends BottomSheetDialogFragment {
    public Button button1;
    public Button button2;
    public ImageView closeButton;
    public LinearLayout content;
    public String subtitle;
    public TextView subtitleText;
    public String title;
    public TextView titleText;
    public String message;
    public TextView messageText;

    /**
     * Sets no arguments, so requireArguments in onCreate throws unless setArguments is called
     * before the fragment is created.
     */
    public InfoDialogFragment() {
    }

    public InfoDialogFragment(String title, String subtitle, String message) {
        Bundle arguments = new Bundle();
        arguments.putString("subtitle", subtitle);
        arguments.putString("title", title);
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // A missing key gives null, and setText then shows an empty text rather than failing.
        this.subtitle = requireArguments().getString("subtitle");
        this.title = requireArguments().getString("title");
        this.message = requireArguments().getString("message");
        // Setting the style in onCreate ensures the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, AppResources.StyleIds.bottomSheetStyle);
    }

    @Override
    @SuppressLint({"MissingInflatedId"})
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment attaches the returned view itself; the parent
        // only supplies layout parameters.
        View sheetView = layoutInflater.inflate(AppResources.LayoutIds.infoSheet, viewGroup, false);
        this.subtitleText = sheetView.findViewById(AppResources.IdIds.infoSubtitle);
        this.messageText = sheetView.findViewById(AppResources.IdIds.infoMessage);
        this.content = sheetView.findViewById(AppResources.IdIds.infoContent);
        this.closeButton = sheetView.findViewById(AppResources.IdIds.infoClose);
        this.titleText = sheetView.findViewById(AppResources.IdIds.infoTitle);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing closes the sheet and removes the fragment.
                InfoDialogFragment.this.dismiss();
            }
        });
        this.subtitleText.setText(this.subtitle);
        this.titleText.setText(this.title);
        this.messageText.setText(this.message);
        return sheetView;
    }
}
