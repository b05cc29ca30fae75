/*
 * Defines the touch and key records a screen reads each frame, and the calls that hand them over.
 */
package com.zalvato.mahjong.framework;

import java.util.List;

/**
 * The touches and keys gathered since the last frame, in frame-buffer coordinates.
 */
public interface Input {
    /**
     * type holds one of the TOUCH_ constants. x and y are already scaled to the frame buffer.
     */
    class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public int x, y;
    }

    class KeyEvent {
        public int type;
        public int keyCode;
    }

    List<TouchEvent> getTouchEvents();

    List<KeyEvent> getKeyEvents();
}
