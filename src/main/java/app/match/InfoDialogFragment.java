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
 * Arguments arrive through a non-default constructor. After process death the system re-creates
 * fragments with a no-arg constructor, which this class lacks, so the lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class InfoDialogFragment extends BottomSheetDialogFragment {
    public Button button1;
    public Button button2;
    public ImageView close_button;
    public LinearLayout content;
    public String subtitle;
    public TextView subtitle_text;
    public String title;
    public TextView title_text;
    public String message;
    public TextView message_text;

    /**
     * The texts are held only in fields, not in arguments, so they are not restored after
     * re-creation.
     */
    public InfoDialogFragment(String title, String subtitle, String message) {
        this.subtitle = subtitle;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL. Setting it in onCreate ensures the theme is in place before the
        // dialog is built.
        setStyle(0, AppResources.StyleIds.bottomSheetStyle);
    }

    @Override
    @SuppressLint({"MissingInflatedId"})
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // False for attachToRoot, because the dialog attaches the view itself.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.infoSheet, viewGroup, false);
        this.subtitle_text = (TextView) inflate.findViewById(AppResources.IdIds.infoSubtitle);
        this.message_text = (TextView) inflate.findViewById(AppResources.IdIds.infoMessage);
        this.content = (LinearLayout) inflate.findViewById(AppResources.IdIds.infoContent);
        this.close_button = (ImageView) inflate.findViewById(AppResources.IdIds.infoClose);
        this.title_text = (TextView) inflate.findViewById(AppResources.IdIds.infoTitle);
        // The close icon is the only dismiss control defined here.
        this.close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialogFragment.this.dismiss();
            }
        });
        // A null string leaves the view empty rather than throwing.
        this.subtitle_text.setText(this.subtitle);
        this.title_text.setText(this.title);
        this.message_text.setText(this.message);
        return inflate;
    }
}
