/*
 * Lets screens load images and draw pixmaps, text and boxes in frame-buffer coordinates without
 * using the platform's drawing classes.
 */
package com.zalvato.mahjong.framework;

/**
 * Draws into the game's fixed-size frame buffer.
 */
public interface Graphics {
    Pixmap newPixmap(String fileName);

    /**
     * Returns a new pixmap of the given size, so a screen can scale an image once and then draw
     * the result each frame.
     */
    Pixmap newScaledPixmap(Pixmap pixmap, int width, int height);

    void drawPixmap(Pixmap pixmap, int x, int y);

    void drawScaledPixmap(Pixmap pixmap, int x, int y, int width, int height);

    /** Draws the pixmap scaled into the box, turned by rotation degrees about its centre. */
    void drawScaledRotatedPixmap(Pixmap pixmap, int x, int y, int width, int height, int rotation);

    /** Draws text with its baseline at y. */
    void drawText(String text, int x, int y, int color, int size);

    /** Fills the box with fillColor inside an outline of lineColor. */
    void drawBox(int x, int y, int width, int height, int lineColor, int fillColor);

    int getWidth();
}
