/*
 * Drives theme downloads end to end. A row's download button queues the theme in AdManager, the
 * test starts TheameDownloadService, and waitFor pumps the main looper until the page reflects the
 * result. The tests compare the files written to the theme folder with the served ones, and check
 * a resumed partial song, a time-out from a silent server, the foreground notification and
 * stopping the service. They also check that applying a downloaded theme sends one message to the
 * engine.
 */
package app.download;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.AnyCategoryActivity;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.service.TheameDownloadService;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.theme.ui.OnlineThemeFragment;
import app.util.AdManager;
import app.util.AppDirs;
import app.util.PreferenceHelper;
import config.AppConfig;
import stubs.content.ContentServer;

import static app.theme.ui.OnlineThemeFragmentTest.copy;
import static app.theme.ui.OnlineThemeFragmentTest.homePage;
import static app.theme.ui.OnlineThemeFragmentTest.launch;
import static app.theme.ui.OnlineThemeFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Theme download (song then bundle) through TheameDownloadService, and apply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadTaskTest {

    private ContentServer server;
    private ServiceController<TheameDownloadService> service;

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages is static and shared with other threads, so it is emptied under its
        // lock before each test.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        server = launch();
    }

    @After
    public void tearDown() throws Exception {
        // server is null when a test has already stopped it and taken its port.
        if (server != null) server.stop();
        // the worker stops once the queue is empty; it must not run into the next test
        if (service != null) service.get().worker.join(5000);
    }

    private void runService() {
        // create then startCommand, with flags 0 and start id 1, runs the service as the system
        // would on a start request.
        service = Robolectric.buildService(TheameDownloadService.class).create().startCommand(0, 1);
    }

    private static File stand(String path) {
        return new File(ContentServer.DEFAULT_DATA, "themes/" + path);
    }

    private static File onDevice(String name) {
        return new File(new AppDirs().getThemeSongDir(), name);
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    private static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Idling the main looper runs the UI updates the worker posts; the 20 ms sleep gives the
        // worker thread time between checks.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadOnHomePageWritesSongAndBundleAndRowTurnsAvailable() throws Exception {
        OnlineThemeFragment page = homePage();
        View download = row(page.themeList, 0).findViewById(R.id.id_list_download);
        download.performClick();
        // A second tap on the same row must not queue the theme again: the queue still holds one
        // entry.
        download.performClick();
        assertEquals(1, AdManager.themeQueue.size());
        assertEquals("heartbeat.unity3d", AdManager.themeProgress.get(0).key);
        // The ring shows as soon as the theme is queued, before the service runs.
        assertEquals(View.VISIBLE, row(page.themeList, 0).findViewById(R.id.donut_progress).getVisibility());

        runService();
        waitFor(15, () -> page.themes.get(0).isDownloaded() && AdManager.themeQueue.isEmpty());
        assertEquals(stand("1_Love/11_Heartbeat/heartbeat_song.mp3").length(), onDevice("heartbeat_song.mp3").length());
        assertEquals(stand("1_Love/11_Heartbeat/heartbeat.unity3d").length(), onDevice("heartbeat.unity3d").length());
        assertFalse(page.themes.get(0).isDownloading());
        // A finished download removes its progress entry, and the row hides both the button and
        // the ring.
        assertTrue(AdManager.themeProgress.isEmpty());
        View available = row(page.themeList, 0);
        assertEquals(View.GONE, available.findViewById(R.id.id_list_download).getVisibility());
        assertEquals(View.GONE, available.findViewById(R.id.donut_progress).getVisibility());
        // the service's worker ends once the queue is empty
        service.get().worker.join(5000);
        assertFalse(service.get().worker.isAlive());
        assertFalse(MyApplication.isThemeDownloading);
    }

    @Test
    public void serviceRunsInForegroundAndStoppingItWhileItWaitsEndsOnlyItsWorker() throws Exception {
        runService();
        TheameDownloadService running = service.get();
        // A non-zero id shows the service called startForeground, and its notification's channel
        // must be registered.
        assertNotEquals(0, shadowOf(running).getLastForegroundNotificationId());
        String channel = shadowOf(running).getLastForegroundNotification().getChannelId();
        assertNotNull(running.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // stopped while the worker sleeps: the worker ends, the app's process goes on
        while (running.worker.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        // destroy comes only once the worker is in TIMED_WAITING, so it lands while the worker
        // sleeps, the case this test covers.
        service.destroy();
        running.worker.join(5000);
        assertFalse(running.worker.isAlive());
    }

    @Test
    public void partialSongIsResumedWithRangeOnCategoryScreen() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getSlideshowPrefs(TestSupport.storage());
        prefs.putString("pref_key_last_cat", "Love");
        prefs.putInt("pref_key_last_page", 1);
        // The 1000 passed to copy leaves partial files on the device; the server must later see
        // the song requested from byte 1000 on.
        copy("1_Love/12_Roses", "roses_song.mp3", 1000);
        copy("1_Love/12_Roses", "roses.unity3d", 1000);
        // The saved category Love and page 1 make the category screen list the Love themes, whose
        // second row is Roses.
        AnyCategoryActivity screen = Robolectric.buildActivity(AnyCategoryActivity.class,
                new Intent().putExtra(AdManager.KEY_FROM_MAIN_HOME, true)).setup().get();
        OnlineThemeFragment page = screen.page;
        TestSupport.waitFor(() -> page.themes.size() == 2);

        row(page.themeList, 1).findViewById(R.id.id_list_download).performClick();
        // The progress entry is kept before the run because the list is emptied when the download
        // ends; its final value must be 100.
        app.model.Preference ring = AdManager.themeProgress.get(0);
        runService();
        waitFor(15, () -> page.themes.get(1).isDownloaded() && AdManager.themeQueue.isEmpty());
        assertEquals(100f, ring.progress, 0f);
        // requests is filled by the server's threads, so it is read under its lock.
        synchronized (server.requests) {
            assertTrue(server.requests.toString(),
                    server.requests.contains("GET /api/files/themes/1_Love/12_Roses/roses_song.mp3 Range: bytes=1000-"));
        }
        // A byte-for-byte match shows the resumed tail was appended to the kept 1000 bytes, not
        // written over them.
        assertArrayEquals(Files.readAllBytes(stand("1_Love/12_Roses/roses_song.mp3").toPath()),
                Files.readAllBytes(onDevice("roses_song.mp3").toPath()));
        assertEquals(stand("1_Love/12_Roses/roses.unity3d").length(), onDevice("roses.unity3d").length());
    }

    @Test
    public void serverThatStopsAnsweringTimesOutAndResetsRow() throws Exception {
        OnlineThemeFragment page = homePage();
        // The silent socket takes the port the app is configured for, so the service connects to
        // it instead of the server.
        int port = URI.create(AppConfig.baseUrl).getPort();
        server.stop();
        server = null;
        // takes the server's port and accepts connections (backlog) without ever answering
        try (ServerSocket silent = new ServerSocket(port, 10, InetAddress.getLoopbackAddress())) {
            row(page.themeList, 0).findViewById(R.id.id_list_download).performClick();
            assertTrue(page.themes.get(0).isDownloading());
            runService();
            // The queue is emptied once the time-out ends the download.
            waitFor(40, () -> AdManager.themeQueue.isEmpty());
        }
        // The row goes back to its idle state, with the download button visible again.
        assertFalse(page.themes.get(0).isDownloading());
        assertFalse(page.themes.get(0).isDownloaded());
        assertTrue(AdManager.themeProgress.isEmpty());
        assertEquals(View.VISIBLE, row(page.themeList, 0).findViewById(R.id.id_list_download).getVisibility());
    }

    @Test
    public void applySendsDownloadedThemeToEngineAndClosesScreen() throws Exception {
        // Both files are already on the device, so tapping the row's player view applies the theme
        // instead of queueing a download.
        File song = copy("1_Love/11_Heartbeat", "heartbeat_song.mp3", -1);
        File bundle = copy("1_Love/11_Heartbeat", "heartbeat.unity3d", -1);
        OnlineThemeFragment page = homePage();
        row(page.themeList, 0).findViewById(R.id.videoplayer).performClick();

        assertTrue(AdManager.themeQueue.isEmpty());
        assertTrue(page.getActivity().isFinishing());
        String prefix = "SelectTheme.GetSelectedTheme(";
        String message;
        synchronized (UnityPlayer.messages) {
            assertEquals(1, UnityPlayer.messages.size());
            message = UnityPlayer.messages.get(0);
        }
        assertTrue(message, message.startsWith(prefix));
        // The message wraps a JSON object in the call's parentheses; the prefix and the closing
        // bracket are cut off before parsing.
        JSONObject theme = new JSONObject(message.substring(prefix.length(), message.length() - 1));
        assertEquals(bundle.getAbsolutePath(), theme.getString("BundlePath"));
        assertEquals(song.getAbsolutePath(), theme.getString("SongPath"));
        assertEquals("Heartbeat", theme.getString("GameObjectName"));
    }
}
