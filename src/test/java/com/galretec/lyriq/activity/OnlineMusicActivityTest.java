/*
 * Robolectric tests of the music picker the engine opens. setUp resets the static state the
 * screen, its loader and AdManager keep between runs (selection, preview player, category lists,
 * download queue and progress, the engine message log), and gives every media source a 2000 ms
 * clip. Tests run offline, with bundled assets or cached JSON, or online against the local content
 * server. Helpers read the screen: start and ready wait until the tabs exist, list selects a page
 * and lays out its recycler at 1000 by 2000 so rows exist, and rows renders each row as its name
 * plus [v] or [download]. The screen's answer reaches the engine as text in UnityPlayer.messages.
 */
package com.galretec.lyriq.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.service.FileDownloadService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.music.store.OnlineMusicLoader;
import app.theme.ui.OnlineMusicFragment;
import app.util.AdManager;
import app.util.JsonCache;
import stubs.content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineMusicActivityTest {
    private Context app;
    private ContentServer server;

    @Before
    public void setUp() {
        app = TestSupport.storage();
        // Static fields outlive an activity; unless they are cleared here, an earlier test's
        // selection, player or queued downloads would carry over.
        OnlineMusicActivity.selectedIndex = -1;
        OnlineMusicActivity.selectedPath = "";
        OnlineMusicActivity.player = null;
        OnlineMusicLoader.categoryIds = new ArrayList<>();
        OnlineMusicLoader.categoryNames = new ArrayList<>();
        AdManager.songQueue.clear();
        AdManager.songProgress.clear();
        AdManager.songQueueIndex = 0;
        MyApplication.onlineMusicActivity = null;
        UnityPlayer.messages.clear();
        // Every data source prepares as a 2000 ms clip with no delay, so previews play without
        // real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // server is set only by the online tests.
        if (server != null) server.stop();
    }

    @Test
    public void firstRunCopiesBundledSongsPreviewsAndSendsTempCopy() throws Exception {
        // No active network, so the screen uses only what is on the device, here the bundled
        // assets.
        offline();
        OnlineMusicActivity activity = start();

        assertEquals(Arrays.asList("DEFAULT"), tabs(activity));
        List<String> rows = rows(activity, 0);
        // Sorted first, because the test does not depend on the bundled rows' order.
        Collections.sort(rows);
        assertEquals(Arrays.asList("tone_a440.mp3 [v]", "tone_e660.mp3 [v]"), rows);
        File copied = new File(app.getFilesDir(), "tone_a440.mp3");
        // The first run copies each bundled asset byte for byte into the files directory.
        try (InputStream asset = app.getAssets().open("tone_a440.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }

        View row = row(activity, 0, "tone_a440.mp3");
        // The first tap checks the row and starts the preview; the second unchecks it and stops
        // it, so done has no selection, shows a toast and sends nothing.
        row.findViewById(R.id.cb_music).performClick();
        TestSupport.settle();
        assertTrue(OnlineMusicActivity.player.isPlaying());
        row.findViewById(R.id.cb_music).performClick();
        assertFalse(OnlineMusicActivity.player.isPlaying());
        done(activity);
        assertEquals("Must select audio", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());

        // Checked again, done copies the song to temp.mp3 in the loader's temp directory, sends
        // that path and finishes; waitFor polls until it has finished.
        row.findViewById(R.id.cb_music).performClick();
        done(activity);
        TestSupport.waitFor(activity::isFinishing);
        File temp = new File(new OnlineMusicLoader().getTempDir(), "temp.mp3");
        assertEquals("SelectMusic.GetSelectedMusicPath(" + temp.getAbsolutePath() + ")", UnityPlayer.messages.get(0));
        assertArrayEquals(Files.readAllBytes(copied.toPath()), Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void categorySongDownloadsIntoItsFolderAndIsSent() throws Exception {
        server = TestSupport.server();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        OnlineMusicActivity activity = start();

        // Online, the server's two categories follow DEFAULT; page 1 is Happy, and neither of its
        // songs is on the device yet.
        assertEquals(Arrays.asList("DEFAULT", "Happy", "Calm"), tabs(activity));
        assertEquals(Arrays.asList("bright_morning.mp3 [download]", "sunny_day.mp3 [download]"), rows(activity, 1));

        View row = download(activity, "bright_morning.mp3");
        // getMusicDir() + "Happy" is used as the folder path without a separator, so getMusicDir
        // is expected to end with one; test 632 builds the Happy folder the same way.
        File song = new File(new OnlineMusicLoader().getMusicDir() + "Happy", "bright_morning.mp3");
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DEFAULT_DATA, "music/1_Happy/bright_morning.mp3").toPath()),
                Files.readAllBytes(song.toPath()));
        row.findViewById(R.id.cb_music).performClick();
        done(activity);
        assertEquals(Arrays.asList("SelectMusic.GetSelectedMusicPath(" + song.getAbsolutePath() + ")"), UnityPlayer.messages);

        // opened again, the song on the device comes first and the other one still downloads
        activity = start();
        // Songs already on the device are listed before the ones still to download.
        assertEquals(Arrays.asList("bright_morning.mp3 [v]", "sunny_day.mp3 [download]"), rows(activity, 1));
        download(activity, "sunny_day.mp3");
        assertTrue(new File(new OnlineMusicLoader().getMusicDir() + "Happy", "sunny_day.mp3").length() > 0);
    }

    /** Downloads the song of the Happy tab through the download service; returns its row. */
    private static View download(OnlineMusicActivity activity, String name) throws Exception {
        View row = row(activity, 1, name);
        // The download tap shows the progress ring and records a service start; the test runs
        // FileDownloadService itself from that intent, because Robolectric only records started
        // services.
        row.findViewById(R.id.iv_dowload).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.donut_progress).getVisibility());
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), started.getComponent().getClassName());
        FileDownloadService service = Robolectric.buildService(FileDownloadService.class, started).create().startCommand(0, 1).get();
        // The download runs on the service's worker thread; once that thread ends, the row's
        // download controls are hidden.
        TestSupport.waitFor(() -> !service.worker.isAlive());
        assertEquals(View.GONE, row.findViewById(R.id.ll_download).getVisibility());
        return row;
    }

    @Test
    public void recreatedScreenKeepsTheCategoryTabsSongs() throws Exception {
        server = TestSupport.server();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The controller is kept so the same screen can be recreated.
        ActivityController<OnlineMusicActivity> controller = Robolectric.buildActivity(OnlineMusicActivity.class,
                new Intent(app, OnlineMusicActivity.class)).setup();
        List<String> songs = Arrays.asList("bright_morning.mp3 [download]", "sunny_day.mp3 [download]");
        assertEquals(songs, rows(ready(controller.get()), 1));
        // the system rebuilds the screen and its pages, e.g. after a rotation
        controller.recreate();
        // The rebuilt pages must list the same songs for tab 1.
        assertEquals(songs, rows(ready(controller.get()), 1));
    }

    @Test
    public void taskThatFailsToStartIsSkippedAndStoppingTheServiceEndsItsWorker() throws Exception {
        server = TestSupport.server();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        OnlineMusicActivity activity = start();
        row(activity, 1, "bright_morning.mp3").findViewById(R.id.iv_dowload).performClick();
        // the same record queued twice: executing its task a second time throws
        AdManager.songQueue.add(AdManager.songQueue.get(0));
        row(activity, 1, "sunny_day.mp3").findViewById(R.id.iv_dowload).performClick();
        // Started with no intent, the service works from the static queue; a nonzero foreground
        // notification id shows it went to the foreground.
        ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class).create().startCommand(0, 1);
        assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());

        // One record left: the good ones are done and only the failed duplicate remains.
        TestSupport.waitFor(() -> AdManager.songQueue.size() == 1);
        File song = new File(new OnlineMusicLoader().getMusicDir() + "Happy", "sunny_day.mp3");
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DEFAULT_DATA, "music/1_Happy/sunny_day.mp3").toPath()),
                Files.readAllBytes(song.toPath()));
        // stopped with the failed record still queued: the worker ends
        service.destroy();
        // The 5 s cap on join keeps the test from hanging if the worker never ends.
        service.get().worker.join(5000);
        assertFalse(service.get().worker.isAlive());
    }

    @Test
    public void offlineTabsComeFromCacheElseMusicFoldersAndBackSendsNullSong() throws Exception {
        offline();
        String musicDir = new OnlineMusicLoader().getMusicDir();
        // A subfolder and a loose file in the music folder: only the folder becomes a tab.
        new File(musicDir, "Mine").mkdir();
        new File(musicDir, "loose.mp3").createNewFile();
        OnlineMusicActivity activity = start();
        assertEquals(Arrays.asList("DEFAULT", "Mine"), tabs(activity));

        // Back with no song chosen sends GetNullSong and finishes.
        activity.onBackPressed();
        assertEquals(Arrays.asList("SelectMusic.GetNullSong()"), UnityPlayer.messages);
        assertTrue(activity.isFinishing());

        // cached answers of an earlier online run; one song of Happy is already on the device
        JsonCache.saveCategories("{\"data\":[{\"Sound_Category_Id\":\"1\",\"Category_Name\":\"Happy\"}]}");
        JsonCache.save("{\"data\":[{\"Sound_full_url\":\"http://x/a.mp3\",\"Sound_Name\":\"a\",\"Sound_Size\":\"3\"},"
                + "{\"Sound_full_url\":\"http://x/b.mp3\",\"Sound_Name\":\"b\",\"Sound_Size\":\"3\"}]}", "Happy");
        new File(musicDir, "Happy").mkdir();
        new File(musicDir + "Happy", "a.mp3").createNewFile();
        activity = start();
        assertEquals(Arrays.asList("DEFAULT", "Happy"), tabs(activity));
        assertEquals(Arrays.asList("a.mp3 [v]", "b.mp3 [download]"), rows(activity, 1));
    }

    private void offline() {
        // A null active network is how the screen is made to see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the screen as the engine does and waits until its tabs are built. */
    private OnlineMusicActivity start() throws Exception {
        return ready(Robolectric.buildActivity(OnlineMusicActivity.class, new Intent(app, OnlineMusicActivity.class)).setup().get());
    }

    private static OnlineMusicActivity ready(OnlineMusicActivity activity) throws Exception {
        // Ready once the loading overlay is gone and the pager exists.
        TestSupport.waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE && activity.viewPager != null);
        TestSupport.settle();
        return activity;
    }

    private static List<String> tabs(OnlineMusicActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles come from each tab's custom view, not from the tab's own text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText().toString());
        }
        return titles;
    }

    private static RecyclerView list(OnlineMusicActivity activity, int page) throws Exception {
        // Selecting the page makes the pager create its fragment before the tag lookup.
        activity.viewPager.setCurrentItem(page);
        OnlineMusicFragment fragment = (OnlineMusicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        TestSupport.waitFor(() -> fragment.loadingView.getVisibility() == View.GONE);
        // An exact 1000 by 2000 measure and layout makes the recycler create row views; without
        // them getChildCount would be 0.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1000, 2000);
        return fragment.recyclerView;
    }

    /** The rows of a tab as "name [v]" (a check box) or "name [download]". */
    private static List<String> rows(OnlineMusicActivity activity, int page) throws Exception {
        RecyclerView list = list(activity, page);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows beyond the 2000 px height would not appear.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_music_name)).getText()
                    + (row.findViewById(R.id.cb_music).getVisibility() == View.VISIBLE ? " [v]" : " [download]"));
        }
        return rows;
    }

    private static View row(OnlineMusicActivity activity, int page, String name) throws Exception {
        RecyclerView list = list(activity, page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_music_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void done(OnlineMusicActivity activity) {
        // Done is clicked through the menu item's action view, the view the toolbar shows.
        activity.toolbar.getMenu().findItem(R.id.menu_done).getActionView().performClick();
    }
}
