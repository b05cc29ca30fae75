/*
 * Builds one text from GameScreen's four static logs, each under a heading, offers it to a chooser
 * of apps that handle ACTION_SEND and finishes. The mail app then runs on its own.
 */
package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Hands the logs of the running game to a mail app and closes. GameScreen starts it from the
 * end-of-round and drawn-game screens when Debug is on, so its logs exist by then.
 */
public class SendEmail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        appendLog(text, "Game log", GameScreen.gameLog);
        appendLog(text, "Player log", GameScreen.playerLog);
        appendLog(text, "AI log", GameScreen.aiLog);
        appendLog(text, "Time log", GameScreen.timeLog);

        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer apps that take mail.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        email.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(email, getString(R.string.email_chooser)));
        // Finishing at once leaves the chooser and mail app on screen, with nothing of this
        // activity left behind.
        finish();
    }

    /** Adds a heading and then one log entry per line. */
    private static void appendLog(StringBuilder text, String heading, List<String> log) {
        text.append(heading).append(":\n");
        for (String line : log) {
            text.append(line).append('\n');
        }
        // A blank line separates one log from the next.
        text.append('\n');
    }
}
