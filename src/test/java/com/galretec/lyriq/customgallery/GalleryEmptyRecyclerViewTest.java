/*
 * Checks that GalleryEmptyRecyclerView shows its empty view and hides itself while its adapter has
 * no items, and swaps back once an item appears and the adapter is notified. SelectedGridAdapter
 * reads the static SelectedImageStore.imagePaths, so the test clears that list before and after.
 */
package com.galretec.lyriq.customgallery;

import android.view.LayoutInflater;
import android.view.View;

import com.galretec.lyriq.activity.SelectEffectActivity;
import com.quiksuper.bestvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SelectedImageStore;
import app.recycler.adapters.SelectedGridAdapter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GalleryEmptyRecyclerViewTest {

    @Test
    public void galleryStripShowsItsEmptyViewWhileTheAdapterHasNoItems() {
        // The activity only serves as a context for inflating the layout and creating the adapter.
        SelectEffectActivity activity = Robolectric.buildActivity(SelectEffectActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(R.layout.activity_gallery_image_selection, null);
        GalleryEmptyRecyclerView strip = screen.findViewById(R.id.rvSelected);
        View empty = screen.findViewById(R.id.tvNoSelection);
        // The empty view is set before the adapter, so the first check applies as soon as the
        // adapter is attached.
        strip.setEmptyView(empty);
        SelectedImageStore.imagePaths.clear();
        SelectedGridAdapter adapter = new SelectedGridAdapter(activity);

        strip.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, strip.getVisibility());

        SelectedImageStore.imagePaths.add("a.png");
        // Adding to the static list alone does not change visibility; notifyDataSetChanged is what
        // triggers the recheck.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
        SelectedImageStore.imagePaths.clear();
    }
}
