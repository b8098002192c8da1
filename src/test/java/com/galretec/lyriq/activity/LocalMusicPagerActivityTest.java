/*
 * Tests LocalMusicPagerActivity against sample mp3s copied into two external-storage folders, with
 * Robolectric's media shadows given each file's length. Each test opens the screen with a clip
 * length extra and waits until the controller view exists and a song is loaded. It then drives
 * tabs, rows, the play button and the start-point drag through the views. The picker tests go
 * through OnlineMusicActivity, which opens this screen, receives its range and cuts it with
 * ffmpeg. Static selection fields, engine messages and the ffmpeg property are reset around each
 * test, and every opened screen is torn down.
 */
package com.galretec.lyriq.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.view.PlayMusicControllerView;
import com.google.android.material.tabs.TabLayout;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.model.parcel.TransferState;
import app.theme.ui.SongFolderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music from storage: the folder tabs, playing, the start point, done, and the picker's ffmpeg cut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LocalMusicPagerActivityTest {

    /**
     * Holds the controllers of every screen a test opens, so tearDown can take each through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** Sample path to the folder it was copied to. */
    private final Map<String, String> folders = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.storage();
        // These statics keep the selection across instances, so each test starts with no tab, no
        // row, no song and nothing playing.
        LocalMusicPagerActivity.currentTabIndex = -1;
        LocalMusicPagerActivity.selectedItemIndex = -1;
        LocalMusicPagerActivity.selectedMusicId = 0;
        LocalMusicPagerActivity.playing = false;
        UnityPlayer.messages.clear();
        // One test points app.ffmpeg at a missing binary, so it is cleared before and after each
        // test.
        System.clearProperty("app.ffmpeg");
        // calls in a wrong state report an error, as on a device, instead of running on
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // two folders of samples, with their real lengths as the media store would read them
        copy("src/main/assets/tone_a440.mp3", "Tones", 5067);
        // Two samples per folder, with lengths in milliseconds; the first test expects two tabs of
        // two rows each.
        copy("src/main/assets/tone_e660.mp3", "Tones", 4075);
        copy("stubs/content-data/music/1_Happy/bright_morning.mp3", "Download", 3056);
        copy("stubs/content-data/music/2_Calm/slow_waves.mp3", "Download", 5067);
    }

    @After
    public void tearDown() {
        // onDestroy stops the progress threads
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        System.clearProperty("app.ffmpeg");
        // The static reference to the picker is cleared so a later test does not reach a destroyed
        // activity.
        MyApplication.onlineMusicActivity = null;
    }

    private void copy(String sample, String folder, int ms) throws Exception {
        // Each copy keeps the sample's own file name under the folder, for example
        // Tones/tone_a440.mp3.
        File to = new File(Environment.getExternalStorageDirectory(), folder + "/" + new File(sample).getName());
        to.getParentFile().mkdirs();
        Files.copy(new File(sample).toPath(), to.toPath());
        // The shadows know nothing of real media, so each copied path is registered with its
        // length, both for metadata reads and for the player.
        ShadowMediaMetadataRetriever.addMetadata(to.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(to.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Keyed by the copied path, so a TransferState's path can be matched to the folder it came
        // from.
        folders.put(to.getPath(), folder);
    }

    private LocalMusicPagerActivity open(long videoTime) throws Exception {
        // video_time is the clip length in milliseconds that the screen cuts the song to.
        Intent intent = new Intent().putExtra("video_time", videoTime);
        ActivityController<LocalMusicPagerActivity> c = Robolectric.buildActivity(LocalMusicPagerActivity.class, intent).setup();
        started.add(c);
        LocalMusicPagerActivity a = c.get();
        // Loading runs in the background, so this polls the main looper until both are set, for at
        // most ten seconds.
        TestSupport.waitFor(() -> a.controllerView != null && a.audioPlayer.getPath() != null);
        return a;
    }

    private static RecyclerView list(LocalMusicPagerActivity a, int tab) {
        // ViewPager's fragment adapter tags each page fragment "android:switcher:<pager
        // id>:<position>", so this finds the fragment of one tab.
        return ((SongFolderFragment) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)).recyclerView;
    }

    private static CheckBox row(LocalMusicPagerActivity a, int tab, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // helper only works for rows already bound.
        return list(a, tab).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_music);
    }

    private static String text(LocalMusicPagerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersMakeTabsOfTheirSongsAndATappedRowPlays() throws Exception {
        LocalMusicPagerActivity a = open(16000);

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // The tab order is not fixed, so each tab's folder name is checked against the map rather
        // than against a set position.
        assertEquals(2, tabs.getTabCount());
        for (int t = 0; t < 2; t++) {
            String folder = ((TextView) tabs.getTabAt(t).getCustomView().findViewById(R.id.custom_text)).getText().toString();
            RecyclerView list = list(a, t);
            assertEquals(2, list.getAdapter().getItemCount());
            for (int p = 0; p < 2; p++) {
                TransferState song = a.songsByFolder.get(a.folderIds[t]).get(p);
                assertEquals(folder, folders.get(song.getPath()));
                // The row label is the file name without ".mp3", for example "slow_waves".
                assertEquals(new File(song.getPath()).getName().replace(".mp3", ""), row(a, t, p).getText().toString());
            }
        }
        // the first song of the first tab is chosen and loaded, the clip is cut to the track
        TransferState first = a.songsByFolder.get(a.folderIds[0]).get(0);
        assertTrue(row(a, 0, 0).isChecked());
        assertEquals(first.getPath(), a.audioPlayer.getPath());
        assertEquals(first.getDuration(), a.duration);
        // A 16000 ms clip is longer than every sample (the longest is 5067 ms), so the clip covers
        // the whole track and the label runs from 00:00 to the track's length.
        assertEquals("00:00-" + a.timeFormat.format(first.getDuration()), text(a, R.id.seektime));

        // a row of the other tab is selected and plays; the first row is unchecked
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // settle lets the page change reach the tabs before their colours are read.
        TestSupport.settle();
        assertEquals(a.getColor(R.color.colorPrimary), tabText(tabs, 1).getCurrentTextColor());
        assertEquals(a.getColor(R.color.white), tabText(tabs, 0).getCurrentTextColor());
        row(a, 1, 1).performClick();
        TestSupport.settle();
        TransferState tapped = a.songsByFolder.get(a.folderIds[1]).get(1);
        assertEquals(tapped.getPath(), a.audioPlayer.getPath());
        assertTrue(a.audioPlayer.isPlaying());
        assertTrue(row(a, 1, 1).isChecked());
        // Selection spans tabs, so checking a row on one tab unchecks the row on the other.
        assertFalse(row(a, 0, 0).isChecked());
        assertEquals(tapped, a.selectedMusic);

        // the play button pauses and resumes
        View play = a.findViewById(R.id.btn_play_music);
        // The same button toggles between pausing and resuming.
        play.performClick();
        assertFalse(a.audioPlayer.isPlaying());
        play.performClick();
        assertTrue(a.audioPlayer.isPlaying());
    }

    private static TextView tabText(TabLayout tabs, int tab) {
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.custom_text);
    }

    @Test
    public void leavingWhileTheListLoadsAndComingBack() throws Exception {
        // holds the loading task back until the screen has been left
        CountDownLatch loading = new CountDownLatch(1);
        // The serial executor runs one task at a time, so any AsyncTask queued after this blocking
        // task waits until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await();
            } catch (InterruptedException ignored) {
            }
        });
        ActivityController<LocalMusicPagerActivity> c = Robolectric.buildActivity(LocalMusicPagerActivity.class,
                new Intent().putExtra("video_time", 16000L)).setup();
        started.add(c);
        // The screen is left before its load can run; the load then completes while it is stopped,
        // and coming back must still end with a song loaded.
        c.pause().stop();
        loading.countDown();
        c.start().resume();
        LocalMusicPagerActivity a = c.get();
        TestSupport.waitFor(() -> a.controllerView != null && a.audioPlayer.getPath() != null);
    }

    @Test
    public void draggedStartPointIsReportedLoopsAndDoneReturnsTheRange() throws Exception {
        // A 2000 ms clip is shorter than every sample, leaving room to move the start point.
        LocalMusicPagerActivity a = open(2000);
        PlayMusicControllerView controller = a.controllerView;
        float width = controller.getWidth();
        assertTrue(width > 0);

        long t = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // Pressing the controller starts playback.
        assertTrue(a.audioPlayer.isPlaying());
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width / 4, 10, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width / 4, 10, 0));
        long start = controller.startPosition;
        // the tabs come in no fixed order, so the first song is any of the samples
        long track = a.songsByFolder.get(a.folderIds[0]).get(0).getDuration();
        // Dragging to a quarter of the width puts the start at about a quarter of the track. For a
        // 4075 ms track that is about 1019 ms, within a tenth of the track (407 ms).
        assertTrue(Math.abs(start - track / 4) < track / 10);
        assertEquals(start, a.startPosition);
        // duration becomes the clip end, which is the start plus the 2000 ms clip length.
        assertEquals(start + 2000, a.duration);
        assertEquals(a.timeFormat.format(start) + "-" + a.timeFormat.format(start + 2000), text(a, R.id.seektime));
        // Releasing the drag leaves playback stopped.
        assertFalse(a.audioPlayer.isPlaying());

        // played past the clip end, it goes back to the start point
        a.findViewById(R.id.btn_play_music).performClick();
        // Advancing the looper 2.5 s carries playback past the 2 s clip end. The wait then
        // requires the position to be back below the end, and the next check requires it to be no
        // earlier than the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        TestSupport.waitFor(() -> a.audioPlayer.getPosition() < start + 2000);
        assertTrue(a.audioPlayer.getPosition() >= start);

        a.finishWithSelection();
        ShadowActivity shadow = shadowOf(a);
        assertTrue(a.isFinishing());
        // finishWithSelection sets result code 1 and returns the song in AUDIO_RES with clip
        // start, clip end and their difference as the length.
        assertEquals(1, shadow.getResultCode());
        TransferState res = shadow.getResultIntent().getParcelableExtra("AUDIO_RES");
        assertEquals(a.songsByFolder.get(a.folderIds[0]).get(0).getPath(), res.getPath());
        assertEquals(start, res.getClipStart());
        assertEquals(start + 2000, res.clipEnd);
        assertEquals(2000, res.getClipLength());
    }

    /**
     * Opens the picker, taps "from storage", checks that the request carries the 16000 ms clip
     * length, and answers with tone_a440 cut from done to total. It returns once the picker is
     * finishing.
     */
    private OnlineMusicActivity pickFromStorage(long done, long total) throws Exception {
        ActivityController<OnlineMusicActivity> c = Robolectric.buildActivity(OnlineMusicActivity.class).setup();
        started.add(c);
        OnlineMusicActivity picker = c.get();
        picker.findViewById(R.id.ll_from_storage).performClick();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(LocalMusicPagerActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(16000L, asked.getLongExtra("video_time", 0));

        TransferState res = new TransferState();
        res.setPath(new File(Environment.getExternalStorageDirectory(), "Tones/tone_a440.mp3").getPath());
        res.setClipStart(done);
        res.setClipEnd(total);
        // Result code 1 matches the code finishWithSelection sets.
        shadowOf(picker).receiveResult(asked, 1, new Intent().putExtra("AUDIO_RES", res));
        TestSupport.waitFor(picker::isFinishing);
        return picker;
    }

    @Test
    public void pickerCutsTheRangeWithFfmpegAndSendsThePath() throws Exception {
        pickFromStorage(1000, 3000);

        // The picker writes its cut to ffpTempAud/temp.mp3 under the Root Videos folder.
        File out = new File(Environment.getExternalStorageDirectory(), "Root Videos/ffpTempAud/temp.mp3");
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("SelectMusic.GetSelectedMusicPath(" + out.getPath() + ")", UnityPlayer.messages.get(0));
        // ffprobe must be installed on the machine running the test. The range 1000 to 3000 ms
        // should give a 2 s file, checked within 0.15 s.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out.getPath()).start();
        double seconds = Double.parseDouble(new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine());
        assertEquals(2.0, seconds, 0.15);
    }

    @Test
    public void pickerSendsNoSongAndFinishesWhenFfmpegCannotRun() throws Exception {
        // With a path that does not exist, the cut cannot start, yet the picker still finishes and
        // sends GetNullSong as its only message.
        System.setProperty("app.ffmpeg", "/nonexistent/ffmpeg");
        pickFromStorage(1000, 3000);
        assertEquals(List.of("SelectMusic.GetNullSong()"), UnityPlayer.messages);
    }
}
