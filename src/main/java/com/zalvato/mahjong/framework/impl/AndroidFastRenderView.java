/*
 * Runs the frame loop on its own thread and draws the frame buffer onto the view's surface. resume
 * starts a new thread and pause stops it and waits for it, so each resume must follow a pause.
 * running is volatile so that the loop sees the change pause makes from another thread.
 */
package com.zalvato.mahjong.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's view. Its render thread runs the frame loop: it updates and draws the current screen
 * with the seconds passed since the last frame, then shows the frame buffer scaled to the view.
 * While there is no surface to draw on, the thread waits.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable {
    AndroidGame game;
    Bitmap frameBuffer;
    Thread renderThread = null;
    SurfaceHolder holder;
    volatile boolean running = false;

    public AndroidFastRenderView(AndroidGame game, Bitmap frameBuffer) {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
        this.holder = getHolder();
    }

    public void resume() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void run() {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        while (running) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                // No valid surface: wait, and count the frame time from when drawing starts.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                startTime = System.nanoTime();
                continue;
            }

            // Converts nanoseconds to seconds. For example, a gap of 16,666,667 ns gives about
            // 0.0167, so screens move things by the real time that has passed.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            // The screen is fetched again for present, so if update calls setScreen, the new
            // screen draws this same frame.
            game.getCurrentScreen().update(deltaTime);
            game.getCurrentScreen().present(deltaTime);

            // The null source rectangle stretches the whole 1024 x 800 buffer to the canvas's clip
            // bounds, without keeping its aspect ratio.
            canvas.getClipBounds(dstRect);
            canvas.drawBitmap(frameBuffer, null, dstRect, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** Stops the render thread and waits until it has ended. */
    public void pause() {
        running = false;
        while (true) {
            try {
                // join is tried again after an interrupt, so pause returns only once run has left
                // its loop and no frame is being drawn.
                renderThread.join();
                return;
            } catch (InterruptedException e) {
                // retry
            }
        }
    }
}
