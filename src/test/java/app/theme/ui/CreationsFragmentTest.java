/*
 * Robolectric tests of the saved-videos page, CreationsFragment, on the main screen's pager. setUp
 * prepares storage, starts the local ContentServer, writes four video files, launches MainActivity
 * and moves the pager before it finds the fragment, and tearDown stops the server. Rows are
 * reached through the fragment's RecyclerView. The tests expect the following: two rows, newest
 * first; deletions that remove the file and finally show emptyView; share targets that send a
 * package-targeted chooser with a content URI; and a row tap that opens MyCreationPlayer with the
 * tapped index.
 */
package app.theme.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.MyCreationPlayer;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationsFragmentTest {
    private ContentServer server;
    private MainActivity home;
    private CreationsFragment page;

    /** Saved videos "older" and "newer", plus a game capture and a community video to be left out. */
    @Before
    public void setUp() throws Exception {
        TestSupport.storage();
        server = TestSupport.server();
        TestSupport.savedVideos("older.mp4", "newer.mp4", "game_capturing_1.mp4", "VideoCommunityDir/community.mp4");
        home = Robolectric.buildActivity(MainActivity.class, new Intent(MyApplication.getInstance(), MainActivity.class)).setup().get();
        // Moving the pager to item 2 and settling lets CreationsFragment attach and load before it
        // is searched for; findFirst().get() fails setUp if no such fragment is attached.
        MainActivity.viewPager.setCurrentItem(2);
        TestSupport.settle();
        page = (CreationsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreationsFragment).findFirst().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.txtfilename_vl)).getText().toString();
    }

    private void deleteRow(int position) throws Exception {
        // The delete icon asks for confirmation first. The positive button confirms, and settle
        // lets the deletion and the list refresh run.
        row(position).findViewById(R.id.ic_delete_vl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    @Test
    public void pageListsSavedVideosNewestFirstAndDeleteEmptiesIt() throws Exception {
        // Only two of the four files written in setUp become rows.
        assertEquals(2, page.recyclerView.getAdapter().getItemCount());
        assertEquals("newer.mp4", rowName(0));
        assertEquals("older.mp4", rowName(1));

        deleteRow(0);
        assertFalse(new File(MyApplication.rootVideosDir, "newer.mp4").exists());
        assertEquals(1, page.recyclerView.getAdapter().getItemCount());
        assertEquals("older.mp4", rowName(0));
        assertEquals(View.GONE, page.emptyView.getVisibility());

        deleteRow(0);
        assertFalse(new File(MyApplication.rootVideosDir, "older.mp4").exists());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals(View.GONE, page.recyclerView.getVisibility());
    }

    @Test
    public void shareButtonsNameTheirAppAndRowTapOpensPlayer() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering this package info makes the package manager report the app as installed, so
        // its share target starts a chooser.
        shadowOf(home.getPackageManager()).installPackage(whatsapp);

        row(0).findViewById(R.id.ic_sharewhatsapp_vl).performClick();
        // The share icon opens the ll_share_move row of share targets.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_share_move).getVisibility());
        row(0).findViewById(R.id.iv_share_wp).performClick();
        // The started intent is a chooser, and the targeted share intent rides inside it in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The stream is a content URI from the app's file provider, with the space in Root Videos
        // encoded as %20.
        assertEquals(Uri.parse("content://com.quiksuper.bestvideomaker.provider/external/Root%20Videos/newer.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Opening that URI through the content resolver must yield the same bytes as the file on
        // disk.
        assertArrayEquals(Files.readAllBytes(new File(MyApplication.rootVideosDir, "newer.mp4").toPath()),
                home.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());

        // The second target's app is not installed, so only a toast appears and no activity
        // starts.
        row(0).findViewById(R.id.iv_share_insta).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        row(0).findViewById(R.id.ic_sharewhatsapp_vl).performClick();
        // Idling the main looper for a second runs queued or delayed work before the row is
        // checked as hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_share_move).getVisibility());

        row(1).findViewById(R.id.videoplayer_vl).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        // The tapped row's position, 1, is passed as video_index.
        assertEquals(1, player.getBundleExtra("video_info").getInt("video_index"));
        assertTrue(player.getBundleExtra("video_info").getBoolean("is_from_preview"));
    }
}
