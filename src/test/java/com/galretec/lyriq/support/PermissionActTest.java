package com.galretec.lyriq.support;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.util.PreferenceHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PermissionAct> start() {
        return Robolectric.buildActivity(PermissionAct.class, new Intent(app, PermissionAct.class)).setup();
    }

    /** Delivers a result as the system does: the pending request is over first. */
    private static void answer(PermissionAct activity, int[] results) {
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(123, PermissionAct.REQUIRED_PERMISSIONS, results);
    }

    @Test
    public void twoMissingAskForTheWholeListOnceThenFinishWhenGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        ActivityController<PermissionAct> controller = start();
        PermissionAct activity = controller.get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionAct.REQUIRED_PERMISSIONS, request.requestedPermissions);
        assertEquals(123, request.requestCode);
        assertFalse(PreferenceHelper.getSlideshowPrefs(app).getBoolean("pref_key_first_run", true));
        // while the system dialog is up a resume asks nothing more
        controller.pause().resume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        int[] granted = new int[PermissionAct.REQUIRED_PERMISSIONS.length];
        answer(activity, granted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWhenNothingIsMissing() {
        shadowOf(app).grantPermissions(PermissionAct.REQUIRED_PERMISSIONS);
        PermissionAct activity = start().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsAskAgainWithRationaleElseToastAndSettings() {
        shadowOf(app).grantPermissions(PermissionAct.REQUIRED_PERMISSIONS);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        PermissionAct activity = start().get();
        int[] refused = new int[PermissionAct.REQUIRED_PERMISSIONS.length];
        refused[0] = PackageManager.PERMISSION_DENIED;

        // refused with a rationale: asked again
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(activity, refused);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // refused for good: the toast, and the next resume opens the app's settings
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        answer(activity, refused);
        assertEquals("GO To Setting & Enable permissions", ShadowToast.getTextOfLatestToast());
        activity.onResume();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertFalse(activity.isFinishing());
    }
}
