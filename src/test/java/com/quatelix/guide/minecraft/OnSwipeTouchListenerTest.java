/*
 * Feeds steady drags from TestSupport.drag into an OnSwipeTouchListener whose four callbacks each
 * append a direction word to one StringBuilder, then compares the recorded sequence. The first
 * test expects one swipe per fling, along the larger axis; the second expects only the
 * equal-movement fling to record anything.
 */
package com.quatelix.guide.minecraft;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnSwipeTouchListenerTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * builder.
     */
    final StringBuilder swipes = new StringBuilder();
    OnSwipeTouchListener listener;

    @Before
    public void listen() {
        listener = new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSwipeRight() {
                swipes.append("right ");
            }

            @Override
            public void onSwipeLeft() {
                swipes.append("left ");
            }

            @Override
            public void onSwipeTop() {
                swipes.append("top ");
            }

            @Override
            public void onSwipeBottom() {
                swipes.append("bottom ");
            }
        };
    }

    void fling(float x, float y, float dx, float dy, long millis) {
        TestSupport.drag(listener, new View(RuntimeEnvironment.getApplication()), x, y, dx, dy, millis);
    }

    @Test
    public void flingsPastBothThresholdsSwipeTheDominantAxis() {
        // Each fling covers 150 px in 100 ms, which is 1500 px/s; the 20 or 30 px sideways drift
        // stays below the main movement, and positive dy points down the screen, hence bottom.
        fling(100, 300, 150, 0, 100);
        fling(400, 300, -150, 20, 100);
        fling(300, 100, 30, 150, 100);
        fling(300, 400, 0, -150, 100);
        assertEquals("right left bottom top ", swipes.toString());
    }

    @Test
    public void shortOrSlowFlingsAreNotSwipes() {
        fling(100, 300, 80, 0, 100); // under the distance
        fling(100, 300, 150, 0, 2000); // under the speed: 75 px/s
        fling(100, 300, 150, 150, 100); // equal movement counts as vertical, and up-down is its own
        assertEquals("bottom ", swipes.toString());
    }
}
