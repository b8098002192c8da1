/*
 * Drives SelectedGridAdapter in a real RecyclerView over four images held in two static lists,
 * SelectedImageStore.imagePaths and MyApplication.selectedItems, along with MyApplication's static
 * boundary flags, which setUp rebuilds before each test. A removal must drop the same entry from
 * both lists, move the flags and report the row's tag to the listener. swapItems must reorder both
 * lists, and the heart button must add and then remove a copy in the favourites folder.
 */
package app.recycler.adapters;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.SelectEffectActivity;
import com.quiksuper.bestvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.adapter.ImageData;

import static app.data.SelectedImageStore.imagePaths;
import static com.galretec.lyriq.application.MyApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectedGridAdapterTest {

    private SelectedGridAdapter adapter;
    private RecyclerView list;
    private final List<Object> removed = new ArrayList<>();

    @Before
    public void setUp() {
        imagePaths.clear();
        selectedItems.clear();
        boundaryImages = firstImageKept = lastImageKept = true;
        firstImageRemoved = lastImageRemoved = selectionChanged = false;
        for (String name : Arrays.asList("a", "b", "c", "d")) {
            ImageData image = new ImageData();
            // Real paths under external storage let the favourite test write a file at
            // imagePaths.get(1).
            image.imagePath = new File(Environment.getExternalStorageDirectory(), name + ".jpg").getPath();
            imagePaths.add(image.imagePath);
            selectedItems.add(image);
        }
        adapter = new SelectedGridAdapter(Robolectric.buildActivity(SelectEffectActivity.class).setup().get());
        // Records each removed row's view tag; the tests expect it to read as the row's current
        // position.
        adapter.setListener((view, data) -> removed.add(view.getTag()));
        list = new RecyclerView(adapter.context);
        list.setLayoutManager(new LinearLayoutManager(adapter.context));
        list.setAdapter(adapter);
    }

    /** Lays the list out (rebinding changed rows) and returns the row at position. */
    private SelectedGridAdapter.SelectedGridViewHolder bind(int position) {
        // Measuring and laying out again gives all four rows room in a tall list, so the holder
        // lookup finds any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 5000);
        return (SelectedGridAdapter.SelectedGridViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void assertAligned(String first) {
        // Each index must hold the same path in both lists; a removal or swap that changed only
        // one list fails here.
        for (int i = 0; i < imagePaths.size(); i++) assertEquals(imagePaths.get(i), selectedItems.get(i).imagePath);
        assertTrue(imagePaths.get(0).endsWith(first));
    }

    @Test
    public void removeKeepsListsAlignedAndMovesBoundaryFlagsSwapMovesBoth() {
        // Removing row 0 must clear firstImageKept, set firstImageRemoved and selectionChanged,
        // and leave the app's maxSelectCount at 0.
        bind(0).removeButton.performClick();
        assertTrue(firstImageRemoved && !firstImageKept && selectionChanged);
        assertEquals(0, adapter.app.maxSelectCount);
        bind(2).removeButton.performClick(); // the last of three; both ends gone: tracking off
        assertFalse(lastImageKept || boundaryImages || firstImageRemoved || lastImageRemoved);
        assertEquals(Arrays.asList("0", "2"), removed);
        assertEquals(2, imagePaths.size());
        assertAligned("b.jpg");
        assertEquals(View.GONE, bind(0).removeButton.getVisibility()); // two left

        // Swapping rows b, c gives c, b in both lists.
        adapter.swapItems(0, 1);
        assertAligned("c.jpg");
    }

    @Test
    public void removeOnARowBelowARemovedOneBeforeItIsReboundRemovesThatRow() {
        // The holder for d is kept from this layout. After b is removed, d sits at position 2, and
        // clicking that stale holder still removes d, reported as "2", which leaves a and c.
        SelectedGridAdapter.SelectedGridViewHolder last = bind(3);
        bind(1).removeButton.performClick();
        last.removeButton.performClick();
        assertEquals(Arrays.asList("1", "2"), removed);
        assertAligned("a.jpg");
        assertTrue(imagePaths.size() == 2 && imagePaths.get(1).endsWith("c.jpg"));
    }

    @Test
    public void favouriteTogglesACopyInTheFavouritesFolder() throws Exception {
        try (FileOutputStream out = new FileOutputStream(imagePaths.get(1))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File favourite = new File(rootVideosPath + favoritesPath, "b.jpg");
        SelectedGridAdapter.SelectedGridViewHolder holder = bind(1);

        holder.editButton.performClick();
        // The copy may finish after the click, behind a progress dialog, so the test waits for
        // both the file and the dialog.
        TestSupport.waitFor(() -> favourite.exists() && !adapter.progressDialog.isShowing());
        assertEquals(1, selectedIndex);
        assertEquals(R.drawable.heart_fill, shadowOf(holder.editButton.getDrawable()).getCreatedFromResId());

        // A second click on the same holder deletes the copy and restores the outline heart.
        holder.editButton.performClick();
        TestSupport.waitFor(() -> !favourite.exists() && !adapter.progressDialog.isShowing());
        assertEquals(R.drawable.heart, shadowOf(holder.editButton.getDrawable()).getCreatedFromResId());
    }
}
