/*
 * Opens asset files and wraps them as music tracks or sound effects, turning load failures into
 * unchecked exceptions. Each music track gets its own MediaPlayer, while all effects load into one
 * pool of up to 20 streams playing at once.
 */
package com.zalvato.mahjong.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalvato.mahjong.framework.Music;
import com.zalvato.mahjong.framework.Sound;

import java.io.IOException;

/**
 * Loads music and sound effects from the assets. The sounds share one SoundPool.
 */
public class AndroidAudio {
    final AssetManager assets;
    final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // Makes the hardware volume keys adjust the music stream while the activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    public Music newMusic(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            return new AndroidMusic(descriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }

    public Sound newSound(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            // load returns the pool's id for the effect, and AndroidSound keeps that id to play
            // it. SoundPool loads in the background, so the effect may not be ready yet when this
            // returns.
            return new AndroidSound(soundPool, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
