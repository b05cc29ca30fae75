/*
 * Starts MahjongGame under Robolectric and drives it by hand: start clears the static turn, builds
 * and sets up the activity, then forces the game screen's static state to Ready. frame runs one
 * update and present of whatever screen is current and then drains the main looper. frameUntil and
 * touch build on that loop, and touch reaches the game only through the first child of the content
 * view. All tests share the static World and GameScreen state, so each test must go through start
 * rather than building the activity itself.
 */
package com.zalvato.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.mahjong.framework.Screen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs MahjongGame under Robolectric, where the render view's surface never becomes valid: frames
 * are driven by calling the current screen's update and present, and touches go to the game's
 * view as MotionEvents. Tests that use it run with the qualifiers in QUALIFIERS, so that the view
 * is the frame buffer's 1024 x 800 and touches map one to one.
 */
final class GameHarness {
    /**
     * The mdpi density is one pixel per dp, so the 1024 x 800 dp window is also 1024 x 800 pixels.
     */
    static final String QUALIFIERS = "w1024dp-h800dp-land-mdpi";

    final ActivityController<MahjongGame> controller;
    final MahjongGame game;

    private GameHarness(Intent intent) {
        // Gives every data source an empty MediaInfo, so that any MediaPlayer the activity sets up
        // finds one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MahjongGame.class, intent).setup();
        game = controller.get();
    }

    /** Starts the game activity with no game of earlier tests in the static table state. */
    static GameHarness start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MahjongGame.class));
    }

    static GameHarness start(Intent intent) {
        // Cleared before the activity is built, so the reset is already in place while setup runs.
        World.turn = -1;
        GameHarness harness = new GameHarness(intent);
        // Set after setup, so it overrides whatever state setup left behind.
        GameScreen.state = GameScreen.GameState.Ready;
        return harness;
    }

    /** Stores the fastest speed with no animation, so that computer turns need no waiting. */
    static void fastSettings() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(Settings.defaultPrefFileName, Context.MODE_PRIVATE).edit()
                .putString("prefSpeed", "2").putBoolean("prefShuffleAnimation", false).commit();
    }

    Screen screen() {
        return game.getCurrentScreen();
    }

    /** Runs one frame of the current screen. */
    void frame() {
        Screen screen = game.getCurrentScreen();
        // A fixed 0.05 s step, so 20 frames stand for one second of game time whatever real time
        // passes.
        screen.update(0.05f);
        screen.present(0.05f);
        // Runs the work these calls posted to the main thread, such as toasts and started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs frames until the game screen is in the given state, or fails after maxFrames. */
    void frameUntil(GameScreen.GameState state, int maxFrames) throws InterruptedException {
        for (int i = 0; i < maxFrames; i++) {
            // Checked before each frame, so a screen already in the state costs no frame. The
            // instanceof test matters because the static state can hold an old value while another
            // screen shows.
            if (screen() instanceof GameScreen && GameScreen.state == state) return;
            frame();
            Thread.sleep(2);
        }
        throw new AssertionError("no " + state + " after " + maxFrames + " frames, in " + GameScreen.state);
    }

    /** Presses and lifts a finger at x, y of the frame buffer. */
    void touch(int x, int y) {
        // The view the game installed as its content, which receives the touches.
        View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Shares the down time with the press and ends 50 ms after it, so the view sees one
        // gesture.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Both events go back to the pool after dispatch, so they must not be used again.
        down.recycle();
        up.recycle();
    }
}
