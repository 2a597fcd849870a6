/*
 * Shows the referral-list layout edge to edge, padding the root view by the system-bar insets.
 * Nothing else is loaded or bound here.
 */
package com.velbeto.esportsclub.Activity;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;
import app.res.AppResources;

public class ReferList extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(AppResources.LayoutIds.layoutReferList);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppResources.IdIds.idMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }
}
