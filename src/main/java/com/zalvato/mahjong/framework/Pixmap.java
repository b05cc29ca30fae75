/*
 * Gives a loaded image's size in pixels, for layout and scaling.
 */
package com.zalvato.mahjong.framework;

/**
 * An image loaded from the assets.
 */
public interface Pixmap {
    int getWidth();

    int getHeight();
}
