/*
 * Plays one asset track through a MediaPlayer that is prepared when the track is built. isPrepared
 * records whether the player can start. stop clears it, because a stopped MediaPlayer must be
 * prepared again, and play prepares first when it is false. play and stop are synchronized with
 * each other. The volume and looping calls go straight to the player.
 */
package com.zalvato.mahjong.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zalvato.mahjong.framework.Music;

import java.io.IOException;

/**
 * A music track played by a MediaPlayer. After stop() the player is prepared again on the next
 * play().
 */
public class AndroidMusic implements Music {
    final MediaPlayer mediaPlayer;
    boolean isPrepared;

    public AndroidMusic(AssetFileDescriptor assetDescriptor) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                assetDescriptor.getStartOffset(), assetDescriptor.getLength());
        mediaPlayer.prepare();
        isPrepared = true;
    }

    @Override
    public synchronized void play() {
        // Calling play on a track that is already playing does nothing and leaves the track where
        // it is.
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            if (!isPrepared) {
                mediaPlayer.prepare();
                isPrepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            // If preparing again fails, the error reaches the caller's thread as an unchecked
            // exception.
            throw new RuntimeException("Couldn't prepare music", e);
        }
    }

    @Override
    public synchronized void stop() {
        mediaPlayer.stop();
        isPrepared = false;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
}
