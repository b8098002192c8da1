/*
 * Robolectric tests for the image picker, run with native graphics so real PNGs are written and
 * decoded into thumbnails. open writes four 8x8 PNGs into two folders, prepares storage and opens
 * the picker as the engine does. Tapping a grid cell picks its image, and one image may be picked
 * more than once. Each cell's badge shows its pick count as two digits, and the strip lists every
 * pick with a remove button. Done copies the picked paths into GalleryState.pathList and opens the
 * effect screen. Clear drops every pick, and the 51st pick is refused with a toast.
 */
package com.galretec.lyriq.customgallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.SelectEffectActivity;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.gallery.adapter.GalleryState;
import app.util.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryImageSelectionActivityTest {

    private GalleryImageSelectionActivity activity;
    private RecyclerView folders, grid, strip;

    @Before
    public void setUp() {
        MyApplication.position = 0;
        GalleryImageSelectionActivity.isSelectionPending = false;
        GalleryState.toast = null;
    }

    /** Two folders of tiny PNGs (three and one), indexed by the MediaStore stand-in; the engine opens the picker. */
    private void open() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        for (String path : new String[]{"FolderA/a1.png", "FolderA/a2.png", "FolderA/a3.png", "FolderB/b1.png"}) {
            File file = new File(ext, path);
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        TestSupport.storage();
        activity = Robolectric.buildActivity(GalleryImageSelectionActivity.class,
                new Intent().putExtra(AdManager.KEY_FROM_UNITY_PREVIEW, false)).setup().get();
        folders = activity.findViewById(R.id.rvFolders);
        grid = activity.findViewById(R.id.rvImages);
        strip = activity.findViewById(R.id.rvSelected);
    }

    private View cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a cell once its thumbnail has loaded (an image without one cannot be picked). */
    private void tap(RecyclerView list, final int position, int id) throws Exception {
        // Waits for the holder and, in the grid, for its thumbnail, because an image with no
        // thumbnail cannot be picked. Idling the main looper afterwards runs the updates the tap
        // posts.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && (list != grid || ((ImageView) cell(grid, position, R.id.imageView1)).getDrawable() != null));
        cell(list, position, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String badges() {
        StringBuilder badges = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each cell's badge is wrapped in brackets, so an unpicked cell shows as "[]".
            badges.append('[').append(((TextView) cell(grid, i, R.id.textView1)).getText()).append(']');
        }
        return badges.toString();
    }

    private String folderName(int row) {
        return ((TextView) cell(folders, row, R.id.textView1)).getText().toString();
    }

    private boolean visible(int menuId) {
        return GalleryImageSelectionActivity.menu.findItem(menuId).isVisible();
    }

    @Test
    public void picksImagesWithBadgesRemovesClearsAndHandsPathsToEffects() throws Exception {
        open();
        assertEquals(2, folders.getAdapter().getItemCount());
        // The folder order is not fixed, so the expected grid size depends on which folder lists
        // first: 3 for FolderA, 1 for FolderB.
        assertEquals(folderName(0).equals("FolderA") ? 3 : 1, grid.getAdapter().getItemCount());
        assertFalse(visible(R.id.menu_done));

        tap(folders, folderName(0).equals("FolderA") ? 0 : 1, R.id.clickableView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // newest path first: a3, a2, a1; a3 is picked twice
        for (int position : new int[]{0, 1, 0, 2}) tap(grid, position, R.id.clickableView);
        assertEquals(4, MyApplication.getInstance().getSelectedItems().size());
        assertEquals("[02][01][01]", badges());
        assertEquals(4, strip.getAdapter().getItemCount());
        assertTrue(visible(R.id.menu_done) && visible(R.id.menu_clear));

        // Strip item 3 is the a1 pick; removing it empties a1's badge while a3 keeps "02".
        tap(strip, 3, R.id.ivRemove);
        assertEquals("[02][01][]", badges());
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(3, GalleryImageSelectionActivity.selectedImages.size());

        shadowOf(activity).clickMenuItem(R.id.menu_done);
        String a = new File(Environment.getExternalStorageDirectory(), "FolderA").getPath();
        // The paths keep the order of the remaining picks, repeats included.
        assertEquals(Arrays.asList(a + "/a3.png", a + "/a2.png", a + "/a3.png"), GalleryState.pathList);
        assertEquals(SelectEffectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        shadowOf(Looper.getMainLooper()).idle();
        // Clear empties the selection and every badge, hides done and clear, and shows the
        // no-selection text.
        assertEquals(0, MyApplication.getInstance().getSelectedItems().size());
        assertEquals("[][][]", badges());
        assertFalse(visible(R.id.menu_done) || visible(R.id.menu_clear));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoSelection).getVisibility());
    }

    @Test
    public void removeHidesAtTwoAndFiftyFirstPickShowsToast() throws Exception {
        open();
        tap(grid, 0, R.id.clickableView);
        tap(grid, 0, R.id.clickableView);
        tap(grid, 0, R.id.clickableView);
        // The strip's remove button is visible with three picks. After one removal leaves two, it
        // is hidden and so is the clear item.
        assertEquals(View.VISIBLE, cell(strip, 0, R.id.ivRemove).getVisibility());
        tap(strip, 0, R.id.ivRemove);
        assertEquals(View.GONE, cell(strip, 0, R.id.ivRemove).getVisibility());
        assertFalse(visible(R.id.menu_clear));

        // From 2 picks, the loop adds 48 more for a total of 50, with no toast yet.
        for (int i = 2; i < 50; i++) tap(grid, 0, R.id.clickableView);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The 51st tap is refused: the count stays at 50 and the limit toast is shown.
        tap(grid, 0, R.id.clickableView);
        assertEquals(50, MyApplication.getInstance().getSelectedItems().size());
        assertEquals("You can't select more than 50 images", ShadowToast.getTextOfLatestToast());
    }
}
