package com.galretec.lyriq;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;



import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.util.AdManager;
import stubs.content.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric the way a launcher does (the manifest's MAIN/LAUNCHER intent), with
 * the content server and MediaStore stand-ins in place and storage permission granted, then writes
 * a PNG of the screen and prints the messages sent to the engine. Not part of the test suite:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.action=101|102|103]
 * [-Dstart.png=target/screen.png]. With start.action the engine's AdManager.setPendingAction is
 * sent and the screen it opens is the one captured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = TestSupport.server();
        try {
            Application app = TestSupport.storage();

            // This is the intent the manifest's MAIN/LAUNCHER entry resolves to.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = start(launch);
            String action = System.getProperty("start.action");
            // An empty property counts as not set.
            if (action != null && !action.isEmpty()) {
                AdManager.setPendingAction(Integer.parseInt(action));
                Intent next = shadowOf(screen).getNextStartedActivity();
                // If the action started nothing, the launcher itself is captured.
                if (next != null) screen = start(next);
            }
            File png = new File(System.getProperty("start.png", "target/screen.png"));
            snapshot(screen, png);
            System.out.println("Screen: " + screen.getClass().getName() + " -> " + png.getAbsolutePath());
            // The list is printed under its own lock so that no add can change it while toString
            // walks it.
            synchronized (UnityPlayer.messages) {
                System.out.println("Engine messages: " + UnityPlayer.messages);
            }
        } finally {
            // The server is stopped even when the run fails.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The screen class is read from the intent's component, so an intent without an explicit
        // component fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // settle lets background loads reach the screen before it is drawn.
        TestSupport.settle();
        return activity;
    }

    private static void snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has its size from setup. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This lets start.png name a folder that does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
