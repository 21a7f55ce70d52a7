/*
 * Records for each gesture whether the finger travelled more than MIN_DISTANCE pixels sideways
 * between going down and coming up; a caller reads swipeDetected afterwards.
 */
package com.apps.calendar.custom_views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether the last gesture was a sideways swipe. It never consumes the touch, so the list
 * still gets its click once the finger is lifted.
 */
public class SwipeViewDetector implements View.OnTouchListener {
    /**
     * Sideways distance in pixels between finger down and up that counts as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX;
    private boolean swiped;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Cleared on every new touch, so an earlier swipe never carries over to a tap.
                swiped = false;
                break;
            case MotionEvent.ACTION_UP:
                // Only the x distance counts, in either direction: 150 px left or right is a
                // swipe, while exactly 100 px is not. Moves in between are ignored.
                swiped = Math.abs(event.getX() - downX) > MIN_DISTANCE;
                break;
        }
        return false;
    }

    public boolean swipeDetected() {
        return swiped;
    }
}
