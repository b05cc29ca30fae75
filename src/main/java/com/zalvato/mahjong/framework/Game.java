/*
 * Lets a screen reach input, drawing, screen changes, string resources and toasts without
 * depending on the Android classes behind them.
 */
package com.zalvato.mahjong.framework;

/**
 * What a screen sees of the running game: its input, its graphics, the screen switch and the
 * app's strings and toasts.
 */
public interface Game {
    Input getInput();

    Graphics getGraphics();

    void setScreen(Screen screen);

    String getString(int resId);

    void showToast(String text);
}
