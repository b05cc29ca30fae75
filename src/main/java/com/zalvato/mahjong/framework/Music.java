/*
 * Controls a background music track: start, stop, looping and volume.
 */
package com.zalvato.mahjong.framework;

/**
 * A music track streamed from the assets.
 */
public interface Music {
    void play();

    void stop();

    void setLooping(boolean looping);

    void setVolume(float volume);

    boolean isPlaying();
}
