/*
 * Puts the star view into an activity's content, advances the main looper's clock, and checks
 * three things: the star radius is positive once the view is attached, every star's y falls while
 * it is attached, and the stars stay still after the view is removed.
 */
package com.galretec.lyriq.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarAnimationViewTest {

    @Test
    public void starsRiseWhileAttachedAndStopWhenDetached() {
        // frames come at vsync times as the clock moves, so the endless animator leaves the looper idle
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarAnimationView view = new StarAnimationView(activity, Robolectric.buildAttributeSet().build());
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        // Fifty milliseconds lets attach, layout and the first frames run, after which starRadius
        // must already be positive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(view.starRadius > 0);

        float[] before = new float[view.stars.length];
        // Each y is recorded so the next 300 ms can be compared star by star; a smaller y means
        // the star moved up.
        for (int i = 0; i < before.length; i++) before[i] = view.stars[i].getY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < before.length; i++) assertTrue(view.stars[i].getY() < before[i]);

        root.removeView(view);
        // The reference y is read after removal, and the zero-delta check below allows no movement
        // at all over the following 300 ms.
        float y = view.stars[0].getY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(y, view.stars[0].getY(), 0f);
    }
}
