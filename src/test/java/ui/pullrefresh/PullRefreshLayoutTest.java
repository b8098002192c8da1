/*
 * Drives the pull-to-refresh layout with synthetic touch gestures on one clickable 200 x 400
 * child. It checks when a release fires the listener and how a drag moves the child and lets it
 * settle back. Every test starts from a measured and laid-out layout whose listener counts
 * refreshes.
 */
package ui.pullrefresh;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    private PullRefreshLayout layout;
    private View child;
    private int refreshes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // as a layout inflates it: constructor, child, onFinishInflate
        layout = new PullRefreshLayout(context, Robolectric.buildAttributeSet().build());
        child = new View(context);
        child.setClickable(true);
        layout.addView(child, new ViewGroup.LayoutParams(200, 400));
        // It is called by hand after addView because the layout is built in code; the child must
        // already be present.
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 400);
        layout.setListener(() -> refreshes++);
    }

    private void touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A gesture from y 200 to y 200 + distance, released there. */
    private void pull(float distance) {
        touch(MotionEvent.ACTION_DOWN, 200);
        // The halfway move is sent first, so a later move comes after the first move has been
        // processed.
        touch(MotionEvent.ACTION_MOVE, 200 + distance / 2);
        touch(MotionEvent.ACTION_MOVE, 200 + distance);
        touch(MotionEvent.ACTION_UP, 200 + distance);
    }

    @Test
    public void releasePastTheSlopRefreshesWhileLoading() {
        layout.setLoading(true);
        pull(100);
        assertEquals(1, refreshes);
        // A 4-pixel pull stays within the touch slop and a 100-pixel upward pull goes the wrong
        // way; the count must stay at 1.
        pull(4); // within the touch slop
        pull(-100); // the other way
        assertEquals(1, refreshes);
        // Once loading is off, even a full 100-pixel pull must not refresh.
        layout.setLoading(false);
        pull(100);
        assertEquals(1, refreshes);
    }

    @Test
    public void dragMovesTheTargetDownAndItSettlesBack() {
        layout.dragEnabled = true;
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 160);
        touch(MotionEvent.ACTION_MOVE, 200);
        // The child ends 40 down, the distance after the move to 160, not the full 100 from the
        // down point.
        assertEquals(40, child.getTop());
        touch(MotionEvent.ACTION_UP, 200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // It is called directly because nothing draws the layout here, so the settled position
        // would not otherwise be applied.
        layout.computeScroll();
        assertEquals(0, child.getTop());
        // The drag ran without loading set, and the count must stay at 0.
        assertEquals(0, refreshes);
    }
}
