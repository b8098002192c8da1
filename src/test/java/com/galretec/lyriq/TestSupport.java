package com.galretec.lyriq;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Starts the content server stand-in over its shipped data and points the app at it. */
    public static ContentServer server() throws Exception {
        ContentServer server = new ContentServer(ContentServer.DEFAULT_DATA);
        AppConfig.setBaseUrl(server.start());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets pending background work finish and its results reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
