/*
 * Each test presses one menu button through open, which takes the intent the press queued, checks
 * that it names the expected activity and builds that activity from it. The test then reads the
 * new screen's text or checks what the screen started. Settings and statistics reach the menu and
 * the screens only through static Settings and World fields.
 */
package com.zalvato.mahjong;

import static com.zalvato.mahjong.MainActivityTest.openMenu;
import static com.zalvato.mahjong.MainActivityTest.press;
import static com.zalvato.mahjong.MainActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.zalvato.mahjong.framework.impl.AndroidGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The screens the menu opens: jobs 7 to 11 of the guide. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** Presses the menu button showing textRes and starts the activity it asked for. */
    private static <T extends Activity> ActivityController<T> open(Activity menu, int textRes, Class<T> screen) {
        press(menu, textRes);
        // Null if the press started nothing, and the next line then fails with a
        // NullPointerException.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void settingsChangeShowsOnMenu() {
        ActivityController<MainActivity> menu = openMenu();
        assertEquals("No Flowers", text(menu.get(), R.id.textView3));
        // The menu is paused here and resumed at the end, so the final label check relies on the
        // menu re-reading the setting when it resumes.
        menu.pause();
        ActivityController<UserSettingActivity> settings = open(menu.get(), R.string.main_settings, UserSettingActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        ((CheckBoxPreference) fragment.findPreference("prefFlowers")).setChecked(true);
        // The checks run only after settings is destroyed, so the test passes whether the flag is
        // written when the box changes or when the screen closes.
        settings.pause().stop().destroy();
        menu.resume();

        assertTrue(Settings.flowersEnabled);
        assertEquals("Flowers", text(menu.get(), R.id.textView3));
    }

    @Test
    public void statisticsShowSavedExperienceBankAndAchievements() {
        MainActivity menu = openMenu().get();
        AndroidGame.appContext = RuntimeEnvironment.getApplication();
        new Settings();
        // Tournament mode is off, so the values go to the ordinary save rather than the tournament
        // one.
        World.tournamentMode = false;
        World.xp = 250;
        World.Bank[0] = 1450;
        Settings.Achievements[Settings.THIRTEEN_ORPHANS] = 2;
        Settings.Achievements[Settings.LEVEL0HIGHSCORE] = 64;
        Settings.save();
        // After saving, the live values are overwritten, so 250, 1450, 2 and 64 can reach the
        // screen only through the saved copy.
        World.xp = 0;
        World.Bank[0] = 1000;
        Arrays.fill(Settings.Achievements, 0);

        MahjongHighScore stats = open(menu, R.string.main_statistics, MahjongHighScore.class).get();
        assertEquals("Experience: 250 XP", text(stats, R.id.stats_xp));
        assertEquals("Bank: 1450", text(stats, R.id.stats_bank));
        assertTrue(text(stats, R.id.stats_high_scores).startsWith("Level 0: 64\n"));
        assertTrue(text(stats, R.id.stats_achievements).contains(stats.getString(R.string.thirteen_orphans_hand) + ": 2\n"));
    }

    @Test
    public void helpShowsItsText() {
        DisplayHelp help = open(openMenu().get(), R.string.main_help, DisplayHelp.class).get();
        assertEquals(help.getString(R.string.help_text), text(help, R.id.help_text));
    }

    @Test
    public void tryNewShowsItsText() {
        DisplayTryNew tryNew = open(openMenu().get(), R.string.main_try_new, DisplayTryNew.class).get();
        assertEquals(tryNew.getString(R.string.trynew_text), text(tryNew, R.id.trynew_text));
    }

    @Test
    public void facebookOpensThePageAndFinishes() {
        DisplayFacebook fb = open(openMenu().get(), R.string.main_facebook, DisplayFacebook.class).get();
        // The intent the Facebook screen itself started during setup; open already took the one
        // that opened this screen.
        Intent view = shadowOf(fb).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(fb.getString(R.string.facebook_page_url), view.getDataString());
        // True only once finish has been called, so the screen closes itself after opening the
        // page.
        assertTrue(fb.isFinishing());
    }
}
