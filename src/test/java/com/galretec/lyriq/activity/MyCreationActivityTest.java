/*
 * Robolectric tests of the saved-videos screen. setUp fills the video folder through TestSupport
 * with two saved videos plus a game capture and a community-folder video that the list must leave
 * out, then opens the screen and settles its first load. The row helpers read views from the
 * recycler's view holders. deleteRow steps through the confirm dialog and waits for the progress
 * dialog that covers the list refresh. One test covers ordering, deletion and the empty state; the
 * other covers the share sheet and opening the player.
 */
package com.galretec.lyriq.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.recycler.adapters.MyCreationAdapter;
import app.video.maker.widget.ShareSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private MyCreationActivity screen;

    /** Saved videos "older" and "newer", plus a game capture and a community video to be left out. */
    @Before
    public void setUp() throws Exception {
        TestSupport.storage();
        // The tests expect only newer.mp4 and older.mp4 to appear, with newer.mp4 at row 0.
        TestSupport.savedVideos("older.mp4", "newer.mp4", "game_capturing_1.mp4", "VideoCommunityDir/community.mp4");
        // As the engine opens it (AdManager.setPendingAction(102)).
        screen = Robolectric.buildActivity(MyCreationActivity.class, new Intent(MyApplication.getInstance(), MyCreationActivity.class)).setup().get();
        // settle runs before any test reads rows, so the first list load has finished.
        TestSupport.settle();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // only on-screen positions may be asked for.
        return screen.videoRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.txtfilename_vl)).getText().toString();
    }

    private void deleteRow(int position) throws Exception {
        // Taps delete, then confirms with the alert's positive button.
        row(position).findViewById(R.id.ic_delete_vl).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the confirm callback, which shows the progress dialog
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen refreshes the list behind a progress dialog (an AsyncTask).
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Blocks until the refresh hides the progress dialog, so the rows reflect the deletion.
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void screenListsSavedVideosNewestFirstDeleteEmptiesItCreateNowGoesHome() throws Exception {
        // Two rows: the game capture and the community video are excluded.
        assertEquals(2, screen.videoRecycler.getAdapter().getItemCount());
        assertEquals("newer.mp4", rowName(0));
        assertEquals("older.mp4", rowName(1));

        deleteRow(0);
        assertFalse(new File(MyApplication.rootVideosDir, "newer.mp4").exists());
        assertEquals("older.mp4", rowName(0));
        // With one video left, the empty layout stays hidden; after the last delete it shows and
        // the list hides.
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
        deleteRow(0);
        assertFalse(new File(MyApplication.rootVideosDir, "older.mp4").exists());
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertEquals(View.GONE, screen.videoRecycler.getVisibility());

        // Create-now starts MainActivity and finishes this screen.
        screen.createNowButton.performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSheetSendsVideoToChosenAppAndRowTapOpensPlayer() throws Exception {
        ComponentName videoApp = new ComponentName("org.example.videos", "org.example.videos.Share");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(videoApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(videoApp, filter);

        row(1).findViewById(R.id.ic_sharewhatsapp_vl).performClick();
        row(1).findViewById(R.id.iv_share_more).performClick();
        // The taps on row 1 set screen.videoPath to older.mp4 before the sheet is built.
        assertEquals(new File(MyApplication.rootVideosDir, "older.mp4").getPath(), screen.videoPath);
        // Android's showDialog(id) builds the dialog with onCreateDialog(id, args), which the screen
        // overrides; Robolectric's shadow calls onCreateDialog(id) only, so the test makes that step.
        ShareSheet sheet = (ShareSheet) screen.onCreateDialog(MyCreationAdapter.SHARE_DIALOG_ID, null);
        sheet.show();
        TestSupport.settle();
        assertTrue(sheet.isShowing());
        GridView grid = sheet.findViewById(R.id.share_sheet_grid);
        // Two entries: the fixed one at index 0 and the fake video app at index 1.
        assertEquals(2, grid.getCount());
        assertEquals("Facebook", sheet.adapter.getItem(0).title.toString());

        // Tapping index 1 sends the video to the fake app as a content URI through the app's
        // provider, then closes the sheet.
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(videoApp, sent.getComponent());
        assertEquals(Uri.parse("content://com.quiksuper.bestvideomaker.provider/external/Root%20Videos/older.mp4"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(sheet.isShowing());

        // Item 0 shares to Facebook, which is not installed here.
        sheet.show();
        // The sheet is shown again because the previous tap closed it; this time only a toast
        // results.
        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        // Tapping row 0's video area opens the player with that row's index in the video_info
        // bundle.
        row(0).findViewById(R.id.videoplayer_vl).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getBundleExtra("video_info").getInt("video_index"));
    }
}
