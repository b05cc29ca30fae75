/*
 * Each update counts the delay down and then moves the tile in a straight line for MOVE_TIME
 * seconds. draw shows it only while it moves, or after it arrives when it is a dealt tile. The
 * state only goes forward, WAITING to MOVING to ARRIVED, and getState returning 0 tells the caller
 * the move is over.
 */
package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Pixmap;

/**
 * A tile image moving across the table: it waits its delay, then moves in a straight line to its
 * destination. A dealt tile stays there; a discarded one is then left to the discard pile.
 */
public class Tile {
    /** Waiting for its delay. */
    private static final int WAITING = 10;
    /** On its way. */
    private static final int MOVING = 9;
    /** At its destination. */
    private static final int ARRIVED = 0;
    /**
     * Every move takes 0.4 seconds, whatever its distance.
     */
    private static final float MOVE_TIME = 0.4f;

    private final Pixmap pixmap;
    private final float startX;
    private final float startY;
    private final int destX;
    private final int destY;
    private final int width;
    private final int height;
    private final int rotation;
    private final boolean dealing;
    /**
     * delay is counted down in place, so the original value is not kept.
     */
    private float delay;
    private float time;
    private float x;
    private float y;
    private int state = WAITING;

    /**
     * A tile drawn width by height, turned by rotation degrees, that starts from x, y after delay
     * seconds and moves to destX, destY; dealing tiles stay shown once they arrive.
     */
    public Tile(Pixmap pixmap, float x, float y, int destX, int destY, int width, int height,
                int rotation, float delay, boolean dealing) {
        this.pixmap = pixmap;
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.destX = destX;
        this.destY = destY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.delay = delay;
        this.dealing = dealing;
    }

    /** Moves the tile on by deltaTime seconds. */
    public void update(float deltaTime) {
        if (state == WAITING) {
            delay -= deltaTime;
            // The frame that ends the delay does not advance the move; time starts on the next
            // update.
            if (delay <= 0) state = MOVING;
        } else if (state == MOVING) {
            time += deltaTime;
            if (time >= MOVE_TIME) {
                // Past MOVE_TIME the tile snaps to its destination, so float rounding never leaves
                // it short.
                x = destX;
                y = destY;
                state = ARRIVED;
            } else {
                // Example: start 100, destination 500, time 0.1 gives 100 + 400 * 0.25 = 200.
                x = startX + (destX - startX) * time / MOVE_TIME;
                y = startY + (destY - startY) * time / MOVE_TIME;
            }
        }
    }

    /** Draws the tile while it moves, and a dealt tile also once it has arrived. */
    public void draw(Game game) {
        // A waiting tile is not drawn, and a discarded tile vanishes on arrival so the discard
        // pile shows it instead.
        if (state == MOVING || (state == ARRIVED && dealing)) {
            // The float position is cast to int pixels, which drops the fraction.
            game.getGraphics().drawScaledRotatedPixmap(pixmap, (int) x, (int) y, width, height, rotation);
        }
    }

    /** WAITING (10) or MOVING (9) while the tile is still on its way, then ARRIVED (0). */
    public int getState() {
        return state;
    }
}
