/*
 * Wraps a Bitmap so the framework's drawing code can pass images around as Pixmaps.
 * AndroidGraphics reads the bitmap field directly.
 */
package com.zalvato.mahjong.framework.impl;

import android.graphics.Bitmap;

import com.zalvato.mahjong.framework.Pixmap;

/**
 * A pixmap held in a Bitmap.
 */
public class AndroidPixmap implements Pixmap {
    final Bitmap bitmap;

    public AndroidPixmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
