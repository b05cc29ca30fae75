/*
 * Gives the AndroidGame framework its first screen, a LoadingScreen that loads the assets and then
 * opens the game screen.
 */
package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

/**
 * The game activity. It starts on the loading screen, which hands over to the game screen.
 */
public class MahjongGame extends AndroidGame {
    @Override
    public Screen getStartScreen() {
        return new LoadingScreen(this);
    }
}
