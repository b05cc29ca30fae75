/*
 * Fills three text views from Settings and World once Settings.load() has what it needs outside a
 * running game. Experience and bank come from World; the level high scores and achievement counts
 * come from Settings.Achievements, cast to int for display.
 */
package com.zalvato.mahjong;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvato.mahjong.framework.impl.AndroidGame;

/**
 * The menu's Statistics screen: the saved experience, the bank of the current level, the level
 * high scores and the achievement counts, as Settings.load() reads them.
 */
public class MahjongHighScore extends AppCompatActivity {

    /**
     * Names of Settings.Achievements[0..36], in the order of GameScreen.achievementStrings. They
     * are read here rather than from GameScreen, whose static initializer needs a running game.
     */
    private static final int[] ACHIEVEMENT_NAMES = {
            R.string.heavenly_hand, R.string.beautiful_hand,
            R.string.thirteen_orphans_hand, R.string.big_dragons_hand,
            R.string.little_dragons_hand, R.string.all_character_hand,
            R.string.all_bamboo_hand, R.string.all_stones_hand,
            R.string.all_character_pong_hand, R.string.all_bamboo_pong_hand,
            R.string.all_stones_pong_hand, R.string.self_drawn_hand,
            R.string.concealed_hand, R.string.round_wind_hand,
            R.string.player_wind_hand, R.string.chicken_level_hand,
            R.string.total_game_wins, R.string.total_round_wins,
            R.string.last_place, R.string.total_bank,
            R.string.big_four_winds_hand, R.string.nine_ports_hand,
            R.string.jade_game_hand, R.string.ruby_game_hand,
            R.string.pearl_game_hand, R.string.seven_twins_of_honour_hand,
            R.string.four_closed_kongs_hand, R.string.small_winds_hand,
            R.string.honours_only_hand, R.string.ending_only_hand,
            R.string.beijing_garden_hand, R.string.wind_snake_hand,
            R.string.dragon_snake_hand, R.string.seven_twin_winds_hand,
            R.string.knitted_fabric_hand, R.string.double_knitted_fabric_hand,
            R.string.all_pairs_hand,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.stats_title);
        setContentView(R.layout.activity_mahjong_high_score);

        // Settings.load() reads through AndroidGame.appContext and fills World.Hand entries that
        // only exist once a game has started; before that, this screen supplies both.
        if (AndroidGame.appContext == null) {
            // The application context is stored rather than this activity, so the static field
            // does not hold on to this screen.
            AndroidGame.appContext = getApplicationContext();
        }
        // A null first slot means the hands were never created; new Settings() creates them, as
        // LoadingScreen does before the game.
        if (World.Hand[0][0] == null) {
            new Settings();
        }
        Settings.load();

        ((TextView) findViewById(R.id.stats_xp)).setText(getString(R.string.stats_xp, World.xp));
        ((TextView) findViewById(R.id.stats_bank)).setText(getString(R.string.stats_bank, World.Bank[0]));

        // The four level high scores, in the order of their Settings constants, each as label,
        // colon and value.
        String highScores = getString(R.string.stats_level0_highscore) + ": " + (int) Settings.Achievements[Settings.LEVEL0HIGHSCORE] + "\n"
                + getString(R.string.stats_level1_highscore) + ": " + (int) Settings.Achievements[Settings.LEVEL1HIGHSCORE] + "\n"
                + getString(R.string.stats_level3_highscore) + ": " + (int) Settings.Achievements[Settings.LEVEL2HIGHSCORE] + "\n"
                + getString(R.string.stats_level6_highscore) + ": " + (int) Settings.Achievements[Settings.LEVEL3HIGHSCORE];
        ((TextView) findViewById(R.id.stats_high_scores)).setText(highScores);

        StringBuilder achievements = new StringBuilder();
        // The loop is bounded by the names, so only Achievements[0..36] are listed; name i pairs
        // with count i.
        for (int i = 0; i < ACHIEVEMENT_NAMES.length; i++) {
            achievements.append(getString(ACHIEVEMENT_NAMES[i])).append(": ")
                    .append((int) Settings.Achievements[i]).append('\n');
        }
        ((TextView) findViewById(R.id.stats_achievements)).setText(achievements.toString().trim());
    }
}
