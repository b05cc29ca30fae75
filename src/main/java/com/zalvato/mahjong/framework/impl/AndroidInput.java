/*
 * Collects touch and key events from the view's UI-thread callbacks into two lists, which the
 * render thread drains each frame. Each touch is converted to frame-buffer coordinates as it
 * arrives. The lists are locked on this object both when adding and when draining, so no event is
 * lost or read half-written.
 */
package com.zalvato.mahjong.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import com.zalvato.mahjong.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the view's touches, scaled from view to frame-buffer coordinates, and its keys until the
 * game's loop asks for them.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    final int frameWidth;
    final int frameHeight;
    final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    final List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();

    public AndroidInput(View view, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        // Second and later fingers count as ordinary downs and ups. A cancel is treated as a lift,
        // so every down is followed by an up.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchEvent.type = TouchEvent.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent.type = TouchEvent.TOUCH_DRAGGED;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEvent.type = TouchEvent.TOUCH_UP;
                break;
            default:
                // Other actions are consumed without being recorded.
                return true;
        }
        // Scales view pixels to the 1024 x 800 buffer. For example, on a 2048-pixel-wide view, x
        // 1000 gives 1000 * 1024 / 2048 = 500. getX with no index reads only the first pointer.
        touchEvent.x = (int) (event.getX() * frameWidth / v.getWidth());
        touchEvent.y = (int) (event.getY() * frameHeight / v.getHeight());
        synchronized (this) {
            touchEvents.add(touchEvent);
        }
        return true;
    }

    /** Records the key and leaves it to the activity as well, so that Back still works. */
    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        KeyEvent keyEvent = new KeyEvent();
        // type is Android's action code, so the press and the release of one key arrive as two
        // records.
        keyEvent.type = event.getAction();
        keyEvent.keyCode = keyCode;
        synchronized (this) {
            keyEvents.add(keyEvent);
        }
        return false;
    }

    /** Returns the touches since the last call. */
    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The list is copied and then cleared under the lock, so the caller gets its own list and
        // any event added later goes to the next frame.
        List<TouchEvent> events = new ArrayList<TouchEvent>(touchEvents);
        touchEvents.clear();
        return events;
    }

    /** Returns the keys since the last call. */
    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        List<KeyEvent> events = new ArrayList<KeyEvent>(keyEvents);
        keyEvents.clear();
        return events;
    }
}
