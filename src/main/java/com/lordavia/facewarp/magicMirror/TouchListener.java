/*
 * Turns touch downs, including extra fingers, into renderer coordinates from -1 to 1 with y
 * pointing up. It forwards them to the mirror controller's onTap, always with pointer index 1. All
 * other actions are consumed without effect.
 */
package com.lordavia.facewarp.magicMirror;

import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements View.OnTouchListener {
    MagicActivity activity;

    public TouchListener(MagicActivity a) {
        activity = a;
    }

    /**
     * Must be set to the view size before the first touch; with a value of 0, the float division
     * gives infinite coordinates.
     */
    public int viewWidth, viewHeight;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        float x, y;

        switch(action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Renderer uses -1...1 coordinates in all directions
                x = ((event.getX(pointerIndex) * 2.0f) / viewWidth) - 1.0f;
                // Flipped so that the top edge is +1. Example: with viewHeight 1920, y = 480 gives
                // 1 - 960 / 1920 = 0.5.
                y = 1.0f - ((event.getY(pointerIndex) * 2.0f) / viewHeight);
                activity.mirrorController.onTap(1, x, y);

                // Return true since we handled the event
                return true;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of each gesture.
        return true;
    }
}
