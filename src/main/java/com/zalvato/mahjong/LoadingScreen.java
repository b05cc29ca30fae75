/*
 * On its first update it loads every shared asset, loads the tile faces for the saved tile set,
 * creates Settings and switches to a GameScreen; it draws nothing. The order of those steps is
 * fixed by what the GameScreen constructor reads.
 */
package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidAudio;
import com.zalvato.mahjong.framework.impl.AndroidGame;

/**
 * Loads the assets on its first frame, creates the hands and opens the game screen, which resumes
 * a saved game if there is one.
 */
public class LoadingScreen extends Screen {
    public LoadingScreen(Game game) {
        super(game);
    }

    @Override
    public void update(float deltaTime) {
        // The assets outlive the activity, so they are loaded once per process.
        if (Assets.background == null) {
            Graphics g = game.getGraphics();
            Assets.background = g.newPixmap("background.png");
            Assets.banner = g.newPixmap("banner.png");
            Assets.box = g.newPixmap("box.png");
            Assets.button = g.newPixmap("button.png");
            Assets.button1 = g.newPixmap("button1.png");
            Assets.button2 = g.newPixmap("button2.png");
            Assets.chicken = g.newPixmap("chicken.png");
            Assets.facebookBtn = g.newPixmap("facebook.png");
            Assets.help = g.newPixmap("help.png");
            // One blank per tileblanklarge entry, files blank0 to blank6.
            for (int i = 0; i < Assets.tileblanklarge.length; i++) {
                Assets.tileblanklarge[i] = g.newPixmap("tiles/blank" + i + ".png");
            }

            AndroidAudio audio = ((AndroidGame) game).getAudio();
            Assets.gamemusic = audio.newMusic("gamemusic.wav");
            Assets.deal = audio.newSound("deal.wav");
            Assets.win = audio.newSound("win.wav");
            Assets.chow = audio.newSound("chow.wav");
            Assets.pong = audio.newSound("pong.wav");
        }
        // GameScreen sizes its tiles from Assets.tileImage before it loads its own tile set.
        loadTiles(Settings.tiles);
        // Settings.load() fills the hands that this constructor creates.
        new Settings();
        // setScreen replaces this screen, so this update runs only once.
        game.setScreen(new GameScreen(game, false, GameScreen.HUMAN, Settings.tiles, true));
    }

    /**
     * Loads the tile faces into Assets.tileImage and makes their three drawing sizes. The
     * placeholder sets share their faces and differ only in their blank tile
     * (Assets.tileblanklarge), so every set loads the same faces.
     */
    public static void loadTiles(int tileSet) {
        Graphics g = game.getGraphics();
        // All 42 tile values are loaded from files 0.png to 41.png; each call makes new pixmaps in
        // place of the old ones.
        for (int i = 0; i < Assets.tileImage.length; i++) {
            Assets.tileImage[i] = g.newPixmap("tiles/" + i + ".png");
            // The Player array gets 85 by 100, Discard 55 by 60 and Other 60 by 70.
            Assets.tileImageScaledPlayer[i] = g.newScaledPixmap(Assets.tileImage[i], 85, 100);
            Assets.tileImageScaledDiscard[i] = g.newScaledPixmap(Assets.tileImage[i], 55, 60);
            Assets.tileImageScaledOther[i] = g.newScaledPixmap(Assets.tileImage[i], 60, 70);
        }
    }

    /**
     * Nothing is drawn, since update leaves this screen on its first frame.
     */
    @Override
    public void present(float deltaTime) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
