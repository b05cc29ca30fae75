/*
 * Shows the Try new layout under its title; there is no logic beyond setting the title and content
 * view.
 */
package com.zalvato.mahjong;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The menu's Try new screen: the levels, modes and settings the player can try next.
 */
public class DisplayTryNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.trynew_title);
        setContentView(R.layout.activity_display_try_new);
    }
}
