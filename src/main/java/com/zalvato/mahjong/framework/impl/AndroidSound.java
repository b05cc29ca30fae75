/*
 * Keeps a SoundPool id and plays that effect once at the given volume.
 */
package com.zalvato.mahjong.framework.impl;

import android.media.SoundPool;

import com.zalvato.mahjong.framework.Sound;

/**
 * A sound effect loaded into a SoundPool.
 */
public class AndroidSound implements Sound {
    final SoundPool soundPool;
    final int soundId;

    public AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void play(float volume) {
        // Plays at the same volume on both channels, with priority 0, no loop and normal rate 1.
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }
}
