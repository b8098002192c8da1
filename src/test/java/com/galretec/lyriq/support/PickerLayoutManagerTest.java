/*
 * Checks that PickerLayoutManager scales and fades each child by its distance from the list's
 * centre, and reports the centred child to its listener after a scroll settles.
 */
package com.galretec.lyriq.support;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerLayoutManagerTest {

    @Test
    public void childrenShrinkAndFadeByDistanceAndTheCentredOneIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        PickerLayoutManager manager = new PickerLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        List<View> centred = new ArrayList<>();
        // The listener appends every view it is given, so the last entry is the latest centred
        // child.
        manager.listener = centred::add;
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(activity);
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 6; }
        });
        // A 300 px wide list of 100 px cells puts the first cells' centres at 50, 150 and 250.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // centre 150, range 135: the middle cell whole, the first (centre 50) shrunk and faded alike
        assertEquals(1f, manager.getChildAt(1).getScaleX(), 0.001f);
        // Cell 0 is 100 px from centre 150 with a range of 135, so its scale is 1 - 0.66 × 100 /
        // 135 ≈ 0.511; alpha must equal the scale exactly.
        assertEquals(1f - 0.66f * 100 / 135, manager.getChildAt(0).getScaleY(), 0.001f);
        assertEquals(manager.getChildAt(0).getScaleY(), manager.getChildAt(0).getAlpha(), 0f);

        // Scrolling 100 px moves cell 2 to the centre; idling for two seconds lets the smooth
        // scroll finish.
        list.smoothScrollBy(100, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View middle = list.findChildViewUnder(150, 50);
        assertEquals(2, list.getChildAdapterPosition(middle));
        assertEquals(1f, middle.getScaleX(), 0.001f);
        // The last reported view must be the same one now under x = 150.
        assertSame(middle, centred.get(centred.size() - 1));
    }
}
