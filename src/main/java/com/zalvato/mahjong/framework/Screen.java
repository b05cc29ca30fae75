/*
 * The base class for each game state. Its constructor stores the game in one shared static field,
 * so the screen built most recently sets the game that every screen sees.
 */
package com.zalvato.mahjong.framework;

/**
 * One state of the game's display, updated and drawn once a frame by the game's loop. The game is
 * static because the game screen's static members read it too.
 */
public abstract class Screen {
    protected static Game game;

    public Screen(Game game) {
        Screen.game = game;
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
