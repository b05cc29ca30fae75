/*
 * GameScreen drives it each frame: update advances its clock and position, draw paints it, and
 * getState says when it can be removed. The clock runs from construction, so delay counts from
 * then. For MOVE_TIME seconds after the delay the banner moves in a straight line, then stays at
 * its destination until seconds after the delay.
 */
package com.zalvato.mahjong;

import android.graphics.Color;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Pixmap;

/**
 * A banner with a line of text: after its delay it slides from where it starts to its place,
 * stays there until its time is up and is then done.
 */
public class PopUp {
    /** Shown or waiting. */
    private static final int SHOWING = 0;
    /** Done; GameScreen removes it. */
    private static final int DONE = 1;
    /**
     * The slide takes half a second.
     */
    private static final float MOVE_TIME = 0.5f;

    private final Pixmap pixmap;
    private final String text;
    private final int startX;
    private final int startY;
    private final int destX;
    private final int destY;
    private final int width;
    private final int height;
    private final float delay;
    private final float seconds;
    /**
     * Seconds since construction, summed from the frame times.
     */
    private float time;
    private int x;
    private int y;
    private int state = SHOWING;

    /**
     * A width by height banner with text that appears after delay seconds at x, y, slides to
     * destX, destY and is done seconds after it appeared.
     */
    public PopUp(Pixmap pixmap, String text, int x, int y, int destX, int destY, int width,
                 int height, int delay, int seconds) {
        this.pixmap = pixmap;
        this.text = text;
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.destX = destX;
        this.destY = destY;
        this.width = width;
        this.height = height;
        this.delay = delay;
        this.seconds = seconds;
    }

    /** Moves the banner on by deltaTime seconds. */
    public void update(float deltaTime) {
        time += deltaTime;
        float shown = time - delay;
        // seconds counts from the end of the delay and includes the slide: delay 1 and seconds 3
        // finish 4 seconds after creation, and seconds of 0.5 or less end before it arrives.
        if (shown >= seconds) {
            state = DONE;
        } else if (shown >= MOVE_TIME) {
            x = destX;
            y = destY;
        } else if (shown > 0) {
            // Example: start 0, destination 200, shown 0.25 gives 200 * 0.25 / 0.5 = 100.
            x = (int) (startX + (destX - startX) * shown / MOVE_TIME);
            y = (int) (startY + (destY - startY) * shown / MOVE_TIME);
        }
    }

    /** Draws the banner and its text once its delay is over, until it is done. */
    public void draw(Game game) {
        if (state == DONE || time < delay) return;
        game.getGraphics().drawScaledPixmap(pixmap, x, y, width, height);
        // The text starts 30 in from the left with its baseline 10 below the middle.
        game.getGraphics().drawText(text, x + 30, y + height / 2 + 10, Color.BLACK, 28);
    }

    /** SHOWING (0), or DONE (1) once its time is up. */
    public int getState() {
        return state;
    }
}
