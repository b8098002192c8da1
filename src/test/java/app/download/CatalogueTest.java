/*
 * Checks that the theme, community-video and music readers parse what the local content server
 * serves from DEFAULT_DATA. It also checks that sizes match the served files and that local paths
 * point into the app's folders. Finally, it checks that HttpClient gives null on an error or a
 * refused connection, and a time-out marker when a server never answers.
 */
package app.download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.FileInfo;
import app.model.Options;
import app.model.TabData;
import app.music.store.OnlineMusicLoader;
import app.util.AppDirs;
import app.util.JsonCache;
import com.galretec.lyriq.TestSupport;
import config.AppConfig;
import stubs.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's catalogue readers against the content server stand-in over stubs/content-data, and
 * the HTTP client's answers when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private static final File DATA = ContentServer.DEFAULT_DATA;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a running server from TestSupport; tearDown stops it, so a test that
        // stops the server must start it again.
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void themeCategoriesTrendingAndOneCategoryAreParsed() {
        TabData tabs = new ThemeRepository().loadCategories();
        assertEquals(Arrays.asList("1", "2", "3"), tabs.categoryIds);
        assertEquals(Arrays.asList("Love", "Birthday", "Travel"), tabs.categoryNames);
        assertEquals(2, tabs.trendingThemes.size());

        ArrayList<Options> love = new ThemeRepository().loadThemes(1, "Love");
        assertEquals(2, love.size());
        Options heartbeat = love.get(0);
        File dir = new File(DATA, "themes/1_Love/11_Heartbeat");
        assertEquals("Heartbeat", heartbeat.getName());
        assertEquals("120", heartbeat.getDownloadCount());
        assertEquals("heartbeat_song.mp3", heartbeat.getSongFileName());
        // Sizes are compared with the files on disk, so the catalogue must report the real byte
        // counts of what is served.
        assertEquals(new File(dir, "heartbeat_song.mp3").length(), heartbeat.getSongSize());
        assertEquals(new File(dir, "heartbeat.unity3d").length(), heartbeat.getBundleSize());
        assertTrue(heartbeat.getBundleUrl().endsWith("/heartbeat.unity3d"));
        assertTrue(heartbeat.getThumbnailBig().endsWith("/thumb.png"));
        // The bundle's local path lies in the theme song folder, beside the song, under the same
        // file name as the served bundle.
        assertEquals(new File(new AppDirs().getThemeSongDir(), "heartbeat.unity3d"), new File(heartbeat.getBundlePath()));
        assertFalse(heartbeat.isDownloaded());
        // An unknown category yields an empty list rather than null.
        assertTrue(new ThemeRepository().loadThemes(99, "none").isEmpty());
    }

    @Test
    public void communityVideosAreParsedAndCachedForOfflineUse() {
        ArrayList<FileInfo> videos = new ThemeRepository().getVideos();
        assertEquals(2, videos.size());
        FileInfo sunrise = videos.get(0);
        assertEquals("Sunrise", sunrise.getName());
        assertTrue(sunrise.getUrl().endsWith("/sunrise.mp4"));
        assertEquals(new File(DATA, "community/1_Sunrise/sunrise.mp4").length(), sunrise.getSize());
        assertTrue(sunrise.getThumbUrl().endsWith("/sunrise.png"));
        assertEquals(12, sunrise.getLikes());
        assertEquals("sunrise.mp4", sunrise.getFileName());
        assertEquals(new File(new AppDirs().getVideoCommunityDir(), "sunrise.mp4"), new File(sunrise.getLocalPath()));

        // Reading the videos also wrote them to the JSON cache, which is read back here to show
        // the list is kept for offline use.
        ArrayList<FileInfo> cached = JsonCache.loadCacheList(JsonCache.loadCacheName(), "data");
        assertEquals(2, cached.size());
        assertEquals(sunrise.getLocalPath(), cached.get(0).getLocalPath());
    }

    @Test
    public void musicCategoriesAndSongsAreParsed() {
        OnlineMusicLoader loader = new OnlineMusicLoader();
        // categoryIds is a static list, so it is emptied before fetching to make the assertion see
        // only this load.
        OnlineMusicLoader.categoryIds.clear();
        assertEquals("normal", loader.fetchCategories());
        assertEquals(Arrays.asList("Happy", "Calm"), OnlineMusicLoader.categoryNames);
        assertEquals(Arrays.asList("1", "2"), OnlineMusicLoader.categoryIds);

        // loadCategorySongs returns the number of songs read and fills songNames and songSizes
        // index for index.
        assertEquals(2, loader.loadCategorySongs(1, "Happy"));
        assertEquals(Arrays.asList("bright_morning.mp3", "sunny_day.mp3"), loader.songNames);
        assertEquals(new File(DATA, "music/1_Happy/sunny_day.mp3").length(), (long) loader.songSizes.get(1));
        assertNotNull(JsonCache.load("Happy"));
    }

    @Test
    public void failuresGiveNullAndASilentServerTimesOut() throws Exception {
        HttpClient client = new HttpClient();
        assertNull(client.getCategoryJson(AppConfig.baseUrl + "no-such-endpoint", 1));
        // With the server stopped the connection fails and getJson gives null; it is started again
        // for tearDown.
        server.stop();
        assertNull(client.getJson(AppConfig.videoJsonUrl));
        server.start();

        // Port 0 picks a free port; the thread accepts one connection and holds it open for 25
        // seconds without writing, so the client must give up on its own time-out first.
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(25000);
                } catch (Exception ignoredToo) {
                }
            }).start();
            assertEquals("#TIME_OUT#", client.getJson("http://127.0.0.1:" + silent.getLocalPort() + "/"));
        }
    }
}
