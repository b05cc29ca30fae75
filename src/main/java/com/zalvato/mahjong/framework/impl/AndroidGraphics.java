/*
 * Wraps a Canvas bound to the frame buffer, so every draw call lands in that bitmap, which the
 * render view later scales to the display. Pixmaps are decoded from asset files or made as scaled
 * copies of other pixmaps. The draw calls cast every pixmap to AndroidPixmap to reach its bitmap.
 * One Paint and one Rect are reused by every call, so drawing must stay on one thread.
 */
package com.zalvato.mahjong.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws into the frame buffer through a Canvas and loads pixmaps from the assets.
 */
public class AndroidGraphics implements Graphics {
    final AssetManager assets;
    final Bitmap frameBuffer;
    final Canvas canvas;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Rect dstRect = new Rect();

    public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public Pixmap newPixmap(String fileName) {
        try (InputStream in = assets.open(fileName)) {
            return new AndroidPixmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
        }
    }

    @Override
    public Pixmap newScaledPixmap(Pixmap pixmap, int width, int height) {
        Bitmap bitmap = ((AndroidPixmap) pixmap).bitmap;
        // The true flag filters the scaled pixels. The source pixmap is left as it was.
        return new AndroidPixmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    @Override
    public void drawPixmap(Pixmap pixmap, int x, int y) {
        // With a null paint, the bitmap is drawn at its own size with its top-left corner at x, y.
        canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, x, y, null);
    }

    @Override
    public void drawScaledPixmap(Pixmap pixmap, int x, int y, int width, int height) {
        // Rect takes right and bottom edges, not sizes. For example, x 10 and width 50 give left
        // 10 and right 60.
        dstRect.set(x, y, x + width, y + height);
        canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, null, dstRect, null);
    }

    @Override
    public void drawScaledRotatedPixmap(Pixmap pixmap, int x, int y, int width, int height, int rotation) {
        // save and restore keep the rotation from affecting later draws. The pivot is the box's
        // centre, so a 100 x 60 box at 0, 0 turns about 50, 30.
        canvas.save();
        canvas.rotate(rotation, x + width / 2f, y + height / 2f);
        drawScaledPixmap(pixmap, x, y, width, height);
        canvas.restore();
    }

    @Override
    public void drawText(String text, int x, int y, int color, int size) {
        // After drawBox the shared paint may be left on STROKE, so the style is set back to FILL
        // here.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawBox(int x, int y, int width, int height, int lineColor, int fillColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(x, y, x + width, y + height, paint);
        // The fill is drawn first and the outline second, so the line sits on top of the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public int getWidth() {
        return frameBuffer.getWidth();
    }
}
