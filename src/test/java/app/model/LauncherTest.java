/*
 * Robolectric tests of Launcher.launchTask against the local ContentServer that TestSupport
 * starts. With a network the task is posted as a form, and with no active network only a toast
 * appears. Each server is stopped in finally, even when an assertion fails.
 */
package app.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galretec.lyriq.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.content.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void postsTheTaskToTheConfiguredBaseUrl() throws Exception {
        ContentServer server = TestSupport.server();
        try {
            Launcher.launchTask(3, app);
            // The request can arrive after launchTask returns, so the test polls until the server
            // has recorded one.
            TestSupport.waitFor(() -> !server.requests.isEmpty());
            // Recorded as method, path and body: task 3 is sent as type=3 with page 0.
            assertEquals("POST /api/ type=3&page=0", server.requests.get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutNetworkOnlyTheToast() throws Exception {
        ContentServer server = TestSupport.server();
        try {
            // A null active network makes the connectivity check report offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Launcher.launchTask(3, app);
            TestSupport.settle();
            assertEquals("No Internet connecation", ShadowToast.getTextOfLatestToast());
            assertTrue(server.requests.isEmpty());
        } finally {
            server.stop();
        }
    }
}
