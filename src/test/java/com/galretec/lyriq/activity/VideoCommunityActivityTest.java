/*
 * Robolectric tests for the community video screen, which loads its list from the local
 * ContentServer stub, downloads rows through VideoDownloadService and caches the list for offline
 * use. setUp resets the static queues and flags in AdManager and MyApplication, prepares storage
 * and starts the server. tearDown stops the server and resets them again, because these statics
 * outlive any one activity or service. The open helper waits until the screen reaches an end
 * state. The download helper taps a row's button and drives the started service until the queue
 * drains. The tests cover listing, a full download, a broken download, stopping the service,
 * offline caching, and play and share.
 */
package com.galretec.lyriq.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.service.VideoDownloadService;
import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.util.AdManager;
import app.util.AppDirs;
import stubs.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size lets the list lay out its rows, so view holders can be found by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoCommunityActivityTest {

    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = TestSupport.storage();
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
        resetStatics();
    }

    /**
     * Each of these fields is static and is changed by downloads or by the activity itself, so it
     * is reset both before and after every test.
     */
    private static void resetStatics() {
        AdManager.videoQueue.clear();
        AdManager.videoProgress.clear();
        AdManager.videoQueueIndex = 0;
        MyApplication.videoCommunityActivity = null;
        MyApplication.isThemeDownloading = false;
        MyApplication.isOfflineSupported = true;
    }

    /** The screen as MyCreationPlayer starts it, once its list is shown. */
    private VideoCommunityActivity open() throws Exception {
        VideoCommunityActivity activity = Robolectric.buildActivity(VideoCommunityActivity.class,
                new Intent(app, VideoCommunityActivity.class)).setup().get();
        // Loading is asynchronous, so the helper polls for any of three outcomes: an adapter, the
        // visible retry view or the visible no-video text. TestSupport.settle runs before the
        // screen is returned.
        TestSupport.waitFor(() -> activity.adapter != null || activity.retryLayout.getVisibility() == View.VISIBLE
                || activity.noVideoText.getVisibility() == View.VISIBLE);
        TestSupport.settle();
        return activity;
    }

    private static View row(VideoCommunityActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // pass only positions that are on screen.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private File communityFile(String name) {
        return new File(new AppDirs().getVideoCommunityDir(), name);
    }

    /** Taps a row's download button and runs the service the tap starts, until the queue is done. */
    private void download(VideoCommunityActivity activity, int position) throws Exception {
        row(activity, position).findViewById(R.id.id_list_download_vc).performClick();
        // Robolectric records started services without running them, so the test takes the
        // recorded intent and builds the service itself with one start command.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(VideoDownloadService.class.getName(), started.getComponent().getClassName());
        VideoDownloadService service = Robolectric.buildService(VideoDownloadService.class, started).create().startCommand(0, 1).get();
        // A nonzero foreground notification ID shows that the service went to the foreground for
        // the download.
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        // An empty queue marks the end of the download, whether it succeeded or failed.
        TestSupport.waitFor(() -> AdManager.videoQueue.isEmpty());
        TestSupport.settle();
    }

    @Test
    public void listsTheServersVideosWithNameLikesAndDownloadButton() throws Exception {
        VideoCommunityActivity activity = open();

        // The server stub lists two videos; the downloads field holds each one's count, 12 for
        // Sunrise and 7 for City.
        assertEquals(2, activity.adapter.getItemCount());
        View sunrise = row(activity, 0), city = row(activity, 1);
        assertEquals("Sunrise", ((TextView) sunrise.findViewById(R.id.tv_song_name_vc)).getText().toString());
        assertEquals("12", ((TextView) sunrise.findViewById(R.id.id_txt_downloads_vc)).getText().toString());
        assertEquals("City", ((TextView) city.findViewById(R.id.tv_song_name_vc)).getText().toString());
        assertEquals("7", ((TextView) city.findViewById(R.id.id_txt_downloads_vc)).getText().toString());
        assertTrue(shown(sunrise, R.id.id_list_download_vc));
        // A row that is not yet downloaded shows only its download button, with no play or share.
        assertFalse(shown(sunrise, R.id.ivPlay_vc) || shown(sunrise, R.id.id_list_download_share_vc));
        assertFalse(shown(activity.retryLayout, R.id.llRetry) || activity.loadingLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadWritesTheListedSizeAndTheRowTurnsPlayable() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        VideoCommunityActivity activity = open();
        // While a theme downloads, a video download is refused
        MyApplication.isThemeDownloading = true;
        row(activity, 1).findViewById(R.id.id_list_download_vc).performClick();
        assertEquals("Please wait until,another theme download finished!", ShadowToast.getTextOfLatestToast());
        assertTrue(AdManager.videoQueue.isEmpty() && shadowOf(activity).getNextStartedService() == null);
        MyApplication.isThemeDownloading = false;

        download(activity, 1);

        File city = communityFile("city.mp4");
        // The written file must have the same length as the server's copy, and the item's size is
        // updated to that length.
        assertEquals(new File(ContentServer.DEFAULT_DATA, "community/2_City/city.mp4").length(), city.length());
        assertEquals(city.length(), activity.videoItems.get(1).getSize());
        assertTrue(activity.videoItems.get(1).isCompleted());
        View row = row(activity, 1);
        // A finished row keeps its donut at 100 but hides it, and swaps the download button for
        // play and share.
        assertEquals(100, ((DonutProgressWithRoundVal) row.findViewById(R.id.donut_progress_vc)).progress);
        assertTrue(shown(row, R.id.ivPlay_vc) && shown(row, R.id.id_list_download_share_vc));
        assertFalse(shown(row, R.id.id_list_download_vc) || shown(row, R.id.donut_progress_vc));
        // Finished entries are removed from the shared progress map.
        assertTrue(AdManager.videoProgress.isEmpty());
    }

    @Test
    public void brokenDownloadResetsTheRowAndRemovesThePartialFile() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        VideoCommunityActivity activity = open();
        // A server that announces the whole video and drops the connection after 100 bytes
        ServerSocket dropping = new ServerSocket(0);
        long size = activity.videoItems.get(0).getSize();
        // The accept loop runs until the server socket is closed in the finally block below.
        // Closing makes accept throw, and the empty catch ends the thread.
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = dropping.accept();
                    new Thread(() -> {
                        try (Socket s = socket) {
                            InputStream in = s.getInputStream();
                            // last = last << 8 | c keeps the last four bytes read in an int. After
                            // "\r\n\r\n" it equals 0x0d0a0d0a, the end of the request headers, so
                            // the reply is sent only once the whole request has been read.
                            for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) != -1; ) last = last << 8 | c;
                            OutputStream out = s.getOutputStream();
                            // The header announces the full size, but only 100 zero bytes follow
                            // before the socket closes, so the client sees a short body.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\n\r\n").getBytes());
                            out.write(new byte[100]);
                            out.flush();
                        } catch (Exception ignored) {
                        }
                    }).start();
                }
            } catch (Exception closed) {
            }
        }).start();
        activity.videoItems.get(0).setUrl("http://127.0.0.1:" + dropping.getLocalPort() + "/sunrise.mp4");
        try {
            download(activity, 0);
        } finally {
            dropping.close();
        }

        // After the failure the partial file is deleted and the item is neither downloading nor
        // completed.
        assertFalse(communityFile("sunrise.mp4").exists());
        assertFalse(activity.videoItems.get(0).isDownloading() || activity.videoItems.get(0).isCompleted());
        View row = row(activity, 0);
        // The progress bar keeps a value above zero from the bytes received, but the row is back
        // to its download button.
        assertTrue(((DonutProgressWithRoundVal) row.findViewById(R.id.donut_progress_vc)).progress > 0); // bytes had come
        assertTrue(shown(row, R.id.id_list_download_vc));
        assertFalse(shown(row, R.id.donut_progress_vc) || shown(row, R.id.ivPlay_vc));
        assertTrue(AdManager.videoProgress.isEmpty());
        // The queue index is reset to 0, so later downloads start from the front of the queue.
        assertEquals(0, AdManager.videoQueueIndex);
    }

    @Test
    public void stoppingTheServiceWhileItWaitsEndsOnlyItsWorker() throws Exception {
        // The service is started with no intent, so its worker has nothing to fetch and goes into
        // a timed wait.
        ServiceController<VideoDownloadService> service = Robolectric.buildService(VideoDownloadService.class).create().startCommand(0, 1);
        while (service.get().worker.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        // Destroying the service must end the worker within five seconds, even while the worker is
        // inside that wait.
        service.destroy();
        service.get().worker.join(5000);
        assertFalse(service.get().worker.isAlive());
    }

    @Test
    public void offlineShowsRetryWithoutCacheAndTheCachedListWithOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; a null active network is how
        // the test goes offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Nothing cached yet: the retry view, no list; retry does nothing while offline
        VideoCommunityActivity first = open();
        assertTrue(shown(first.retryLayout, R.id.llRetry));
        assertNull(first.adapter);
        // Retrying while still offline leaves the retry view in place.
        first.retryButton.performClick();
        assertTrue(shown(first.retryLayout, R.id.llRetry));

        // Back online, retry loads the list from the server (and caches it)
        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is restored, retry fetches the list and stores it in the cache.
        first.retryButton.performClick();
        TestSupport.waitFor(() -> first.adapter != null);
        assertFalse(shown(first.retryLayout, R.id.llRetry));
        assertEquals(2, first.adapter.getItemCount());

        // Offline again: a new screen shows the cached list without asking the server
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoCommunityActivity second = open();
        assertNotNull(second.adapter);
        assertFalse(shown(second.retryLayout, R.id.llRetry));
        assertEquals("City", ((TextView) row(second, 1).findViewById(R.id.tv_song_name_vc)).getText().toString());
        // Both screens together made only one list request, which shows the second screen read the
        // cache.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("GetAllCommunityVideo")).count());
    }

    @Test
    public void playOpensThePlayerOnTheVideosIndexAndShareSendsIt() throws Exception {
        // Both videos already downloaded, City the newer one (index 0 of the community folder)
        File sunrise = communityFile("sunrise.mp4"), city = communityFile("city.mp4");
        Files.copy(new File(ContentServer.DEFAULT_DATA, "community/1_Sunrise/sunrise.mp4").toPath(), sunrise.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(ContentServer.DEFAULT_DATA, "community/2_City/city.mp4").toPath(), city.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The modification times make City newer than Sunrise, so in the folder City is index 0
        // and Sunrise index 1.
        sunrise.setLastModified(1_000_000_000_000L);
        city.setLastModified(1_500_000_000_000L);
        VideoCommunityActivity activity = open();

        row(activity, 1).findViewById(R.id.id_list_download_share_vc).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/city.mp4"));

        row(activity, 0).findViewById(R.id.ivPlay_vc).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("is_from_video_community", false));
        // Sunrise is row 0 in the server's list, but being older it is index 1 in the folder, and
        // the player gets that folder index.
        assertEquals(1, player.getBundleExtra("video_info").getInt("video_index"));
        // Starting the player also finishes the list screen.
        assertTrue(activity.isFinishing());
    }
}
