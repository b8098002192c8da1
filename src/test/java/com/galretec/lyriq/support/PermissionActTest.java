package com.galretec.lyriq.support;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.util.PreferenceHelper;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests take all[0] to be READ_EXTERNAL_STORAGE (see refused[0]).
     */
    private final String[] all = PermissionAct.REQUIRED_PERMISSIONS;

    private ActivityController<PermissionAct> start() {
        return Robolectric.buildActivity(PermissionAct.class, new Intent(app, PermissionAct.class)).setup();
    }

    /** Delivers a result as the system does: the pending request is over first. */
    private void answer(PermissionAct activity, int[] results) {
        // The field is private to Activity, so it is set through reflection. While it is true, a
        // further request is not sent.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        // 123 is the request code the activity used, as checked below.
        activity.onRequestPermissionsResult(123, all, results);
    }

    @Test
    public void twoMissingAskForTheWholeListOnceThenFinishWhenGranted() {
        // Two required permissions are left ungranted, yet the whole list is requested.
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE);
        ActivityController<PermissionAct> controller = start();
        PermissionAct activity = controller.get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(all, request.requestedPermissions);
        assertEquals(123, request.requestCode);
        // Starting the activity stores the first-run flag as false. The default true is read only
        // when the key is absent.
        assertFalse(PreferenceHelper.getSlideshowPrefs(app).getBoolean("pref_key_first_run", true));
        controller.pause().resume(); // the system dialog is up: nothing more is asked
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
        // An all-zero array means every entry is PERMISSION_GRANTED.
        answer(activity, new int[all.length]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesAtOnceWhenNothingIsMissing() {
        // With everything granted, no request is made and the activity finishes.
        shadowOf(app).grantPermissions(all);
        PermissionAct activity = start().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsAskAgainWithRationaleElseToastAndSettings() {
        // All permissions are granted except READ_EXTERNAL_STORAGE.
        shadowOf(app).grantPermissions(all);
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        PermissionAct activity = start().get();
        int[] refused = new int[all.length];
        refused[0] = PackageManager.PERMISSION_DENIED;

        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(activity, refused); // with a rationale: asked again
        // A new request object means the permissions were asked for again.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        shadowOf(pm).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        answer(activity, refused); // for good: the toast, then the next resume opens the settings
        assertEquals("GO To Setting & Enable permissions", ShadowToast.getTextOfLatestToast());
        // onResume is called directly, outside the controller, to stand for the return to the
        // screen.
        activity.onResume();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The activity stays open so the user can come back from the settings.
        assertFalse(activity.isFinishing());
    }
}
