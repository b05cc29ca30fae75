/*
 * Plays a loaded effect once, at the given volume.
 */
package com.zalvato.mahjong.framework;

/**
 * A short sound effect loaded from the assets.
 */
public interface Sound {
    void play(float volume);
}
