/*
 * Shows one help page over the table and returns to the game on the first touch. The constructor
 * must run while the game screen is current, because it stores getCurrentScreen() as the screen to
 * go back to. On return it advances GameScreen.helpPage and sets GameScreen.needsRefresh so the
 * game screen redraws.
 */
package com.zalvato.mahjong;

import android.graphics.Color;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

import java.util.List;

/**
 * Shows one page of the game's help over the table. A touch goes back to the game screen that
 * opened it, in the state it was left in, and turns GameScreen.helpPage to the page shown the
 * next time.
 */
public class HelpScreen extends Screen {
    /**
     * GameScreen.helpPage indexes this array, and the modulo below keeps it in 0 to PAGES.length -
     * 1.
     */
    static final int[] PAGES = {
            R.string.game_help_page1, R.string.game_help_page2, R.string.game_help_page3
    };

    /** The game screen to go back to; it opens this screen while it is the current one. */
    final Screen gameScreen;

    public HelpScreen(Game game) {
        super(game);
        gameScreen = ((AndroidGame) game).getCurrentScreen();
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        for (Input.TouchEvent event : touchEvents) {
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                // Example: with 3 pages, page index 2 wraps to 0.
                GameScreen.helpPage = (GameScreen.helpPage + 1) % PAGES.length;
                GameScreen.needsRefresh = true;
                game.setScreen(gameScreen);
                // Returning after the first release leaves later events of the same batch
                // unhandled.
                return;
            }
        }
    }

    @Override
    public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        String[] lines = game.getString(PAGES[GameScreen.helpPage]).split("\n");
        g.drawPixmap(Assets.background, 0, 0);
        g.drawScaledPixmap(Assets.box, 100, 150, 824, 450);
        g.drawText(lines[0], 140, 220, Color.BLACK, 40);
        for (int i = 1; i < lines.length; i++) {
            g.drawText(lines[i], 140, 240 + i * 50, Color.BLACK, 28);
        }
        // The counter is 1-based: helpPage 0 shows "1/3".
        g.drawText((GameScreen.helpPage + 1) + "/" + PAGES.length, 840, 570, Color.DKGRAY, 24);
        g.drawText(game.getString(R.string.game_help_back), 140, 680, Color.WHITE, 30);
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
