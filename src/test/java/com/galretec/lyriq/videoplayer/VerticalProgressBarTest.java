/*
 * Checks that the vertical bar keeps its own 20 x 200 measured size while its progress drawable is
 * laid out 200 wide and 20 high, and that touch sets progress counted up from the bottom edge.
 */
package com.galretec.lyriq.videoplayer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VerticalProgressBarTest {

    private static void move(View view, float y) {
        // Only ACTION_MOVE is sent, with no down before it; x 10 lies inside the 20-wide bar.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void measuredUprightDrawnSidewaysAndTouchSetsProgressFromTheBottom() {
        // as a layout with style="?android:attr/progressBarStyleHorizontal" creates it
        VerticalProgressBar bar = new VerticalProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build(), android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 20, 200);
        assertEquals(20, bar.getMeasuredWidth());
        assertEquals(200, bar.getMeasuredHeight());
        // the bar is laid out along the height, then drawn rotated
        assertEquals(200, bar.getProgressDrawable().getBounds().width());
        assertEquals(20, bar.getProgressDrawable().getBounds().height());

        move(bar, 50);
        // With max 100, the expected 75 matches (200 − 50) / 200 × 100: the touch leaves 150 of
        // the 200 pixels below it.
        assertEquals(75, bar.getProgress());
        // y 300 lies past the 200-pixel bottom, and progress must come out as 0 rather than a
        // negative value.
        move(bar, 300); // below the view
        assertEquals(0, bar.getProgress());
    }
}
