/*
 * Builds MainActivity under Robolectric and checks the main menu: the level page labels, stepping
 * through the level pages and saving the level, the Play Games sign-in and sign-out buttons, the
 * language setting and an upgrade start that keeps stored settings. openMenu resets the static
 * level settings before building, and the helpers read views, drawables and the default
 * preferences file. Clicks are followed by draining the main looper, so their posted work has run
 * before any checks.
 */
package com.zalvato.mahjong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** The main menu: jobs 1, 2, 12 and 14 of the guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the menu as on a fresh install, where the static settings still hold their defaults. */
    static ActivityController<MainActivity> openMenu() {
        Settings.level = 0;
        Settings.maxLevel = 8;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(Settings.defaultPrefFileName, Context.MODE_PRIVATE);
    }

    /** Clicks the one button showing the string textRes, as its android:onClick wires it. */
    static void press(Activity a, int textRes) {
        ArrayList<View> found = new ArrayList<>();
        // Finds every view whose text contains the label, and the count must be exactly one, so a
        // label shown twice fails.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // performClick returns true only when a click listener ran.
        assertTrue(found.get(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int pageInd(Activity a) {
        // The resource id the page indicator's drawable was made from, compared with
        // R.drawable.progressN.
        return shadowOf(((ImageView) a.findViewById(R.id.pageInd)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensOnLevelZeroPage() {
        FirebaseUser before = FirebaseAuth.getInstance().getCurrentUser();
        MainActivity menu = openMenu().get();

        assertEquals(World.greeting, text(menu, R.id.greeting));
        assertEquals("Basic Game", text(menu, R.id.start_game));
        assertEquals("Minimum level 0", text(menu, R.id.textView1));
        assertEquals("Maximum level 8", text(menu, R.id.textView2));
        assertEquals("No Flowers", text(menu, R.id.textView3));
        assertEquals("No Special Hands", text(menu, R.id.textView4));
        assertEquals("Starting bank 1000", text(menu, R.id.textView5));
        assertEquals(R.drawable.progress1, pageInd(menu));
        // The anonymous Firebase sign-in made a new user (the consent stand-in keeps no record).
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The user must be a different object from the one before the menu opened.
        assertNotSame(before, FirebaseAuth.getInstance().getCurrentUser());

        assertNotNull(menu.getSupportActionBar());
        // The support action bar is the toolbar with the appcompat action_bar id, so its items are
        // read from there.
        Menu bar = ((Toolbar) menu.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertEquals("Settings", bar.findItem(R.id.action_settings).getTitle().toString());
        shadowOf(menu).clickMenuItem(R.id.action_settings);
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void levelPagesStepThroughZeroOneThreeSix() {
        MainActivity menu = openMenu().get();
        View back = menu.findViewById(R.id.back), forward = menu.findViewById(R.id.forward);
        assertEquals(View.INVISIBLE, back.getVisibility());
        int[] levels = {1, 3, 6};
        String[] buttons = {"Intermediate Game", "Popular Game", "Advanced Game"};
        int[] pages = {R.drawable.progress2, R.drawable.progress3, R.drawable.progress4};
        for (int i = 0; i < 3; i++) {
            forward.performClick();
            // Moves the main looper clock on one second, so delayed work from the click runs
            // before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(levels[i], Settings.level);
            assertEquals(buttons[i], text(menu, R.id.start_game));
            assertEquals("Minimum level " + levels[i], text(menu, R.id.textView1));
            // Levels 1 show maximum 8, and levels 3 and 6 show maximum 16.
            assertEquals(levels[i] < 3 ? "Maximum level 8" : "Maximum level 16", text(menu, R.id.textView2));
            assertEquals(pages[i], pageInd(menu));
            assertEquals(View.VISIBLE, back.getVisibility());
        }
        assertEquals(View.INVISIBLE, forward.getVisibility());
        // The picked level is stored where getSettings reads it.
        Settings.level = 99;
        Settings.getSettings(menu);
        assertEquals(6, Settings.level);

        for (int i = 0; i < 3; i++) {
            back.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Three back clicks step 6, 3, 1 and then 0.
        assertEquals(0, Settings.level);
        assertEquals("Basic Game", text(menu, R.id.start_game));
        assertEquals(R.drawable.progress1, pageInd(menu));
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());
    }

    @Test
    public void playGamesSignInButtonsAndSignOut() {
        MainActivity menu = openMenu().get();
        // Signing out first gives a known signed-out start.
        press(menu, R.string.main_sign_out);
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.show_achievements_button).getVisibility());

        // Signed out, achievements and leaderboards ask to sign in and start the sign-in.
        menu.onAchievementsClicked(null);
        assertEquals("Please sign in to view achievements.", ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(menu).getNextStartedActivity().getAction());
        menu.onLeaderboardsClicked(null);
        assertEquals("Please sign in to view leaderboards.", ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(menu).getNextStartedActivity().getAction());

        press(menu, R.string.main_sign_in);
        Intent signIn = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Delivers the sign-in result to the activity as if the sign-in screen returned account
        // "player1".
        shadowOf(menu).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "player1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player1", GoogleSignIn.getLastSignedInAccount(menu).getId());
        assertNotNull(MainActivity.mAchievementsClient);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.show_achievements_button).getVisibility());

        menu.findViewById(R.id.show_achievements_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(menu).getNextStartedActivity().getAction());
        menu.findViewById(R.id.show_leaderboards_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent board = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
        // The leaderboards button opens the overall leaderboard.
        assertEquals("leaderboard_overall", board.getStringExtra("leaderboard_id"));

        press(menu, R.string.main_sign_out);
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
        assertNull(MainActivity.mAchievementsClient);
        assertEquals(View.GONE, menu.findViewById(R.id.show_achievements_button).getVisibility());
    }

    @Test
    public void languageSettingSetsLocale() {
        Locale saved = Locale.getDefault();
        try {
            openMenu();                       // the first run stores the initial settings
            // Language "2" must select traditional Chinese, both as the default locale and in the
            // activity's resources.
            prefs().edit().putString("prefLanguage", "2").commit();
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(2, Settings.language);
            assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
            assertEquals(Locale.TRADITIONAL_CHINESE, menu.getResources().getConfiguration().locale);
        } finally {
            // The default locale is global, so it is put back for the tests that follow.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void upgradeKeepsStoredSettings() {
        openMenu();                           // the first run stores the initial settings
        prefs().edit().putBoolean("prefFlowers", true).commit();
        SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences("MyAPP", 0);
        // A stored first-run value makes this start an upgrade: the flowers setting written above
        // must stay, and appGetFirstTimeRun then reports 1.
        app.edit().putInt("app_first_time", 185200).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Flowers", text(menu, R.id.textView3));
        assertEquals(1, Settings.appGetFirstTimeRun());
    }
}
