/*
 * Shows the help layout under its title; there is no logic beyond setting the title and content
 * view.
 */
package com.zalvato.mahjong;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The menu's Help screen: the rules of the game and what its screens and buttons do.
 */
public class DisplayHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_title);
        setContentView(R.layout.activity_display_help);
    }
}
