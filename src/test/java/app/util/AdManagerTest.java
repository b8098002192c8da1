/*
 * Checks that the engine action codes passed to AdManager.setPendingAction start the matching
 * screen from the launcher activity, and that an unknown code starts nothing. The launcher is
 * built with storage already granted. Each started intent is then read back from the activity's
 * shadow in the order the codes were sent.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.MyCreationActivity;
import com.galretec.lyriq.activity.MyCreationPlayer;
import com.galretec.lyriq.activity.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void tearDown() {
        // UnityPlayerActivity.instance is static and outlives the activity built here, so it is
        // cleared to keep a later test from reaching this launcher.
        UnityPlayerActivity.instance = null;
    }

    /** What the engine sends: with no ad ever ready, each code opens its screen at once. */
    @Test
    public void pendingActionOpensItsScreenFromTheLauncher() {
        // Storage is granted before the launcher is built, so its set-up runs without asking for
        // permission.
        TestSupport.storage();
        UnityPlayerActivity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);

        // getNextStartedActivity takes starts off a queue in order, so each assertion sees the
        // start caused by the code sent just before it.
        AdManager.setPendingAction(101);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        AdManager.setPendingAction(102);
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        AdManager.setPendingAction(103);
        Intent player = shadow.getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        Bundle info = player.getBundleExtra("video_info");
        assertTrue(info.getBoolean("is_from_preview"));
        // The default of -1 makes a missing index fail the check instead of passing as 0.
        assertEquals(0, info.getInt("video_index", -1));

        AdManager.setPendingAction(104);
        // Code 104 is expected to start no screen at all.
        assertNull(shadow.getNextStartedActivity());
    }
}
