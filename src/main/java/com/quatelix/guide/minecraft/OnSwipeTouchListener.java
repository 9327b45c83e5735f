/*
 * Turns raw touch events on a view into four swipe callbacks. onTouch forwards each event to a
 * GestureDetector, whose inner listener inspects flings, picks the dominant axis and calls
 * onSwipeRight, onSwipeLeft, onSwipeTop or onSwipeBottom. Those hooks do nothing here; a subclass
 * overrides the ones it needs.
 */
package com.quatelix.guide.minecraft;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both limits are in pixels and pixels per second: a fling must move more than 100 along
         * its main axis and be faster than 100 along it.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Returning true claims the down event; without it the detector would not go on to report
         * the fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean swiped = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis decides the direction: for diffX=150, diffY=-40 and
                // velocityX=300, horizontal wins, both thresholds pass and the positive diffX
                // calls onSwipeRight. A tie in distance goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) { // Sideways swipe
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        swiped = true;
                    }
                } else { // Up and Down Swipe
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Y grows downward on screen, so a positive diffY is a swipe toward the
                        // bottom.
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                        swiped = true;
                    }
                }
            } catch (Exception exception) {
                // Any exception is printed and the fling is reported as not handled.
                exception.printStackTrace();
            }
            return swiped;
        }
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeTop() {}

    public void onSwipeBottom() {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's answer, so touches count as consumed once onDown claims them.
        return gestureDetector.onTouchEvent(event);
    }
}
