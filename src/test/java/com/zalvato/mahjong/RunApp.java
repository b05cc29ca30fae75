/*
 * Each pass fetches the current screen again, so a change of screen is followed. It calls update
 * and then present with a fixed 0.05 s step, then idles the main looper so that posted work runs.
 * The window is fixed at 1024 by 800 at mdpi, where one dp is one pixel, and native graphics mode
 * makes drawing produce real pixels for the PNG files.
 */
package com.zalvato.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.zalvato.mahjong.framework.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: runs the app in Robolectric, presses Start on the menu, lets the game load
 * and play some frames, and saves what each shows as PNG files under target/screens.
 * Run it with: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h800dp-land-mdpi")
public class RunApp {
    private final File dir = new File("target/screens");

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = menu.getWindow().getDecorView();
        save("menu", draw(root));

        menu.findViewById(R.id.start_button1).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Robolectric's media player shadow rejects data sources it has no MediaInfo for. Giving
        // every source an empty one lets the game's sounds load, and setting it here means it is
        // in place before the game activity is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MahjongGame> controller =
                Robolectric.buildActivity(MahjongGame.class, started).setup();
        MahjongGame game = controller.get();
        // 241 frames of 0.05 s each make twelve simulated seconds; frames 0, 40 and so on up to
        // 240 give seven images.
        for (int frame = 0; frame <= 240; frame++) {
            Screen screen = game.getCurrentScreen();
            screen.update(0.05f);
            screen.present(0.05f);
            shadowOf(Looper.getMainLooper()).idle();
            if (frame % 40 == 0) {
                save(String.format("game-%03d", frame), game.getFrameBuffer());
            }
            // Real time passes as well, so work on other threads keeps pace with the simulated
            // steps.
            Thread.sleep(50);
        }
        controller.pause().stop().destroy();
    }

    /**
     * The size comes from the layout that setup ran; a zero width or height makes createBitmap
     * throw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private void save(String name, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getPath());
    }
}
