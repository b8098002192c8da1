/*
 * Checks that the package's launch intent names UnityPlayerActivity. It also checks that creating
 * the activity puts the engine's UnityPlayer view first in the content view and resets the saved
 * slideshow category and page.
 */
package com.galretec.lyriq.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherIntentStartsEngineScreenAndResetsSavedCategory() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper prefs = PreferenceHelper.getSlideshowPrefs(app);
        // Values other than the reset ones are stored first, so the reset can be seen: "Love" and
        // page 3 must become "Trending" and 0.
        prefs.putString("pref_key_last_cat", "Love");
        prefs.putInt("pref_key_last_page", 3);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create() runs, so the reset and the engine view must already be in place after
        // onCreate.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).create().get();

        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The null and -1 defaults make a key that was removed rather than reset fail the check.
        assertEquals("Trending", prefs.getString("pref_key_last_cat", null));
        assertEquals(0, prefs.getInt("pref_key_last_page", -1));
    }
}
