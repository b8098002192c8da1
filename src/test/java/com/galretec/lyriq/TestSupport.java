package com.galretec.lyriq;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import com.galretec.lyriq.application.MyApplication;

import config.AppConfig;
import stubs.content.ContentServer;
import stubs.media.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-ins put in place as a run of the app has them, and waiting for
 * background work to reach the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Registers the MediaStore stand-in and grants storage access. */
    public static Application storage() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Both read and write access are granted, as the launcher asks for write access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Starts the content server stand-in over its shipped data and points the app at it. */
    public static ContentServer server() throws Exception {
        ContentServer server = new ContentServer(ContentServer.DEFAULT_DATA);
        // start returns the server's base URL, and from then on every content request of the app
        // goes there.
        AppConfig.setBaseUrl(server.start());
        return server;
    }

    /**
     * Copies a sample video of the content stand-in into the saved-videos folder under each name
     * (a path below it), each a minute newer than the one before; returns the files.
     */
    public static File[] savedVideos(String... names) throws IOException {
        File[] videos = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            videos[i] = new File(MyApplication.rootVideosDir, names[i]);
            // This creates subfolders for names such as "VideoCommunityDir/community.mp4".
            videos[i].getParentFile().mkdirs();
            // Every name gets the same sample video, so the files differ only in name and time.
            Files.copy(new File(ContentServer.DEFAULT_DATA, "community/2_City/city.mp4").toPath(), videos[i].toPath());
            // The first file is stamped 1_700_000_000_000 ms and each next one 60_000 ms later, so
            // the third is at 1_700_000_120_000. Order in names is age order.
            videos[i].setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        return videos;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check so that results already posted count. The timeout
            // is tested only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The sleep gives background threads time to post their results.
            Thread.sleep(20);
        }
    }

    /** Lets pending background work finish and its results reach the main thread. */
    public static void settle() throws InterruptedException {
        // Ten rounds of 50 ms, about half a second in all. Work that takes longer is not waited
        // for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
