/*
 * Fills the booking screen from the intent extras "title", "time", "win", "totalentry",
 * "playerList" and "link". The "group" extra is kept for the button, which hands that URI to
 * whatever app handles ACTION_VIEW. Prize and fee are shown as sent, with " TK" appended.
 */
package com.velbeto.esportsclub.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velbeto.esportsclub.R;

import java.util.ArrayList;

/**
 * Shows a confirmed booking with the extras JoinActivity sends; the button opens the group link.
 */
public class ConfirmedBookingDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmed_booking);

        Intent intent = getIntent();
        ArrayList<String> players = intent.getStringArrayListExtra("playerList");
        // Players are numbered from 1: ["A","B"] gives "Players:\n1. A\n2. B". A missing list
        // leaves just "Players:".
        StringBuilder names = new StringBuilder("Players:");
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                names.append('\n').append(i + 1).append(". ").append(players.get(i));
            }
        }
        // Read once here and captured by the click listener below.
        String group = intent.getStringExtra("group");

        ((TextView) findViewById(R.id.bookingTitle)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.bookingTime)).setText("Time: " + intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.bookingPrize)).setText("Win Prize: " + intent.getStringExtra("win") + " TK");
        ((TextView) findViewById(R.id.bookingFee)).setText("Total Entry Fee: " + intent.getStringExtra("totalentry") + " TK");
        ((TextView) findViewById(R.id.bookingPlayers)).setText(names);
        ((TextView) findViewById(R.id.bookingLink)).setText(intent.getStringExtra("link"));
        Button groupButton = findViewById(R.id.bookingGroupButton);
        groupButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(group))));
    }
}
