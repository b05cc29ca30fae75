/*
 * Sets up the window, the frame buffer, and the drawing, input and audio objects once, then keeps
 * the current screen in step with the activity's lifecycle. onCreate builds the view, graphics,
 * input and audio around one 1024 x 800 bitmap and takes the first screen from getStartScreen.
 * onResume resumes the screen before starting the render thread, and onPause stops the thread
 * before pausing the screen, so update and present never run on a paused screen. The static fields
 * give other code access to the activity and to its ad and analytics handles.
 */
package com.zalvato.mahjong.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;

/**
 * The Activity base of a game: a full-screen view that shows a fixed 1024 x 800 frame buffer,
 * scaled to the screen, and a loop that updates and draws the current screen. The subclass names
 * the first screen.
 */
public abstract class AndroidGame extends Activity implements Game {
    /** The running game activity. */
    public static Context appContext;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /** The loaded interstitial ad, or null while none is loaded. */
    public static InterstitialAd interstitialAd;

    AndroidFastRenderView renderView;
    Bitmap frameBuffer;
    Graphics graphics;
    Input input;
    AndroidAudio audio;
    Screen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which comes at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // At ARGB_8888, a 1024 x 800 buffer takes 1024 * 800 * 4 = 3,276,800 bytes.
        frameBuffer = Bitmap.createBitmap(1024, 800, Bitmap.Config.ARGB_8888);
        renderView = new AndroidFastRenderView(this, frameBuffer);
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        // Input takes the frame size so it can scale touches from view pixels into the 1024 x 800
        // coordinates.
        input = new AndroidInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
        audio = new AndroidAudio(this);
        // getStartScreen runs after graphics, input and audio exist, so the start screen's
        // constructor can load assets through them.
        screen = getStartScreen();
        setContentView(renderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.resume();
        renderView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        renderView.pause();
        screen.pause();
        // The screen is disposed only when the activity is finishing. An ordinary pause keeps the
        // screen for the next onResume.
        if (isFinishing()) {
            screen.dispose();
        }
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    public AndroidAudio getAudio() {
        return audio;
    }

    /** Pauses and disposes the current screen, then resumes the new one and updates it once. */
    @Override
    public void setScreen(Screen screen) {
        this.screen.pause();
        this.screen.dispose();
        // The new screen is resumed and updated with 0 seconds before it becomes current, so its
        // state is set up before the loop first presents it.
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    /** The bitmap the screens draw into; the view scales it to the display. */
    public Bitmap getFrameBuffer() {
        return frameBuffer;
    }

    @Override
    public void showToast(final String text) {
        // Toasts must be shown on the UI thread, but screens run this from the render thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AndroidGame.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public abstract Screen getStartScreen();
}
