/*
 * Static image and sound handles, filled once per process by LoadingScreen and read by the
 * screens; each stays null until then.
 */
package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Music;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Sound;

/**
 * The game's images and sounds, loaded by LoadingScreen.
 */
public class Assets {
    /**
     * LoadingScreen tests background for null to decide whether everything else still needs
     * loading.
     */
    public static Pixmap background;
    public static Pixmap banner;
    public static Pixmap box;
    public static Pixmap button;
    /** The chow option that is selected. */
    public static Pixmap button1;
    /** A chow option that is not selected. */
    public static Pixmap button2;
    public static Pixmap chicken;
    public static Pixmap facebookBtn;
    public static Pixmap help;

    /** Tile faces by tile value (0-41) at the image's own size, and at the three drawing sizes. */
    public static Pixmap[] tileImage = new Pixmap[42];
    /**
     * LoadingScreen.loadTiles fills these copies from tileImage at 85 by 100, 55 by 60 and 60 by
     * 70.
     */
    public static Pixmap[] tileImageScaledPlayer = new Pixmap[42];
    public static Pixmap[] tileImageScaledDiscard = new Pixmap[42];
    public static Pixmap[] tileImageScaledOther = new Pixmap[42];
    /** The blank tile of each tile set, by Settings.tiles. */
    public static Pixmap[] tileblanklarge = new Pixmap[7];

    /**
     * Music and sounds come from the framework's AndroidAudio.
     */
    public static Music gamemusic;
    public static Sound deal;
    public static Sound win;
    public static Sound chow;
    public static Sound pong;
}
