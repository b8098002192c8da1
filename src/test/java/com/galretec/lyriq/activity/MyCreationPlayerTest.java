/*
 * Robolectric tests of the video player screen. setUp saves three videos and registers each with
 * ShadowMediaPlayer as a 1000 ms clip with no preparation delay, so playback and completion follow
 * the main looper's fake clock. videos holds the files newest first, the order the player's
 * indexes are checked against. start builds the player with the video_info bundle the saved-videos
 * screen sends. open also fires the surface callbacks a window would, which the shadow surface
 * view does not do by itself. The tests cover playback advancing, sharing, pausing and saving the
 * position on back, and the empty-folder alert.
 */
package com.galretec.lyriq.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.media.PlaybackHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationPlayerTest {
    private File[] videos;

    @Before
    public void setUp() throws Exception {
        TestSupport.storage();
        // Newest first: third, second, first.
        File[] saved = TestSupport.savedVideos("first.mp4", "second.mp4", "third.mp4");
        // Index 0 is the last file saved, matching the newest-first order.
        videos = new File[]{saved[2], saved[1], saved[0]};
        for (File video : videos) {
            // The DataSource must match the one the player sets from the same absolute path, or
            // ShadowMediaPlayer has no media info for it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Starts the player as my creations does for a row (or the engine, index 0, after a preview). */
    private MyCreationPlayer start(int index) {
        Intent intent = new Intent(MyApplication.getInstance(), MyCreationPlayer.class);
        Bundle info = new Bundle();
        info.putBoolean("is_from_preview", true);
        // video_index picks the starting entry in the newest-first list.
        info.putInt("video_index", index);
        intent.putExtra("video_info", info);
        return Robolectric.buildActivity(MyCreationPlayer.class, intent).setup().get();
    }

    /** Starts the player and lets its surface come up, as the window does on a device. */
    private MyCreationPlayer open(int index) {
        MyCreationPlayer player = start(index);
        // The shadow surface view keeps a fake holder; calling surfaceCreated on each registered
        // callback stands in for the window creating the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.videoSurface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Runs the posted work so that playback has begun when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private void assertPlaying(File video, MyCreationPlayer player) {
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void playsGivenIndexThenNextOnCompletionWrappingToFirst() {
        MyCreationPlayer player = open(1);
        assertPlaying(videos[1], player);
        // Each clip lasts 1000 ms, so idling 1100 ms passes its end: index 1 moves to 2, then 2
        // wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying(videos[2], player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying(videos[0], player);
    }

    @Test
    public void shareThenPauseAndBackSavesPositionAndReturnsToMyCreations() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installs the package the share button targets; the button starts a chooser whose inner
        // intent names that package and carries a file URI of the current video.
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(whatsapp);
        MyCreationPlayer player = open(1);
        player.shareWhatsAppButton.performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(videos[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // History is keyed by the playlist entry's id as a string; -1 means no position has been
        // saved yet.
        String key = "" + player.playlist.get(1).getId();
        assertEquals(-1, PlaybackHistory.getSavedPosition(player, key));
        player.playPauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // Seeks while paused, then idles so the seek completes before back reads the position.
        player.mediaPlayer.seekTo(400);
        shadowOf(Looper.getMainLooper()).idle();
        // Back saves 400 under the key, returns to MyCreationActivity with is_from_preview set,
        // and finishes the player.
        player.backButton.performClick();
        assertEquals(400, PlaybackHistory.getSavedPosition(player, key));
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("is_from_preview", false));
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyFolderShowsVideoNotFound() {
        for (File video : videos) video.delete();
        // With every file deleted there is nothing to play at index 0, so the player shows an
        // alert.
        MyCreationPlayer player = start(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video Not Found", shadowOf(dialog).getTitle().toString());
        // Confirming the alert finishes the player once the main looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyFolderWithoutVideoInfoSurvivesScreenOffAndGoesBackToMyCreations() {
        for (File video : videos) video.delete();
        // Built with no video_info extra at all.
        ActivityController<MyCreationPlayer> controller = Robolectric.buildActivity(MyCreationPlayer.class,
                new Intent(MyApplication.getInstance(), MyCreationPlayer.class)).setup();
        MyCreationPlayer player = controller.get();
        // Reports the screen as off before pausing, the case a display turning off produces; the
        // alert must still lead back afterwards.
        shadowOf((PowerManager) player.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
