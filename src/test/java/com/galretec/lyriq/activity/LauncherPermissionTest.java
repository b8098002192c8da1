/*
 * Drives UnityPlayerActivity through Robolectric's activity controller and answers the storage
 * prompt by hand, calling onRequestPermissionsResult between a pause and a resume. After each
 * answer it checks the last permission request, any dialog, any started intent and the
 * application's image index. Sameness of the request object tells whether the launcher asked
 * again. The static launcher instance is cleared after each test.
 */
package com.galretec.lyriq.activity;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's storage permission: set-up with access, asking again after a refusal, and the
 * settings-or-exit dialog after a refusal for good.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherPermissionTest {

    /**
     * The only permission the launcher is expected to request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The static instance would otherwise keep this test's launcher for the next test.
        UnityPlayerActivity.instance = null;
    }

    @Test
    public void grantedAccessSetsUpFoldersAndImageIndex() throws Exception {
        // With access granted before creation, set-up runs straight through and no request is
        // made.
        TestSupport.storage();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File image = new File(camera, "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UnityPlayerActivity launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertNull(shadowOf(launcher).getLastRequestedPermission());
        File root = new File(Environment.getExternalStorageDirectory(), MyApplication.rootVideosFolderName);
        assertTrue(new File(root, ".TheamSongDir").isDirectory());
        assertTrue(new File(root, "VideoCommunityDir").isDirectory());
        assertEquals(image.getAbsolutePath(),
                MyApplication.getInstance().getBucketImages().values().iterator().next().get(0).imagePath);
    }

    @Test
    public void refusalIsAskedAgainOnResume() {
        // Without TestSupport.storage the permission is not granted, so set-up makes the launcher
        // ask.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity launcher = controller.get();
        PermissionsRequest first = shadowOf(launcher).getLastRequestedPermission();
        // refuse answers with this same request code, 123.
        assertEquals(123, first.requestCode);
        assertArrayEquals(new String[]{WRITE}, first.requestedPermissions);

        // a plain refusal: the system would still explain why
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With the rationale flag true, the refusal is a plain one, so the resume inside refuse
        // asks again.
        refuse(controller);

        // assertNotSame compares identity, so a new PermissionsRequest object means a second
        // request. No dialog and a null image index show that set-up did not run.
        assertNotSame(first, shadowOf(launcher).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(MyApplication.getInstance().getBucketImages());
    }

    @Test
    public void refusalForGoodOffersSettingsThenAsksOnceMore() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity launcher = controller.get();
        PermissionsRequest first = shadowOf(launcher).getLastRequestedPermission();

        // The rationale flag is left at its default of false here, so this refusal counts as for
        // good.
        refuse(controller);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed, so the user must choose settings or leave.
        assertFalse(shadowOf(dialog).isCancelable());
        // While the dialog is up, the resume after the refusal does not ask again.
        assertSame(first, shadowOf(launcher).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opened is this package's details page, named by a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The platform answers a start for result in a new task at once with RESULT_CANCELED,
        // pausing and resuming the activity around it; then the user comes back from settings.
        controller.pause().resume();
        // The immediate cancel and its pause and resume do not cause a new request. Only the
        // second resume, the return from settings, asks again.
        assertSame(first, shadowOf(launcher).getLastRequestedPermission());
        controller.pause().resume();
        assertNotSame(first, shadowOf(launcher).getLastRequestedPermission());

        // refused for good again: this time the user leaves
        refuse(controller);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button ends the launcher instead of asking again.
        assertTrue(launcher.isFinishing());
    }

    /** The answer to the system prompt arrives while the activity is paused, before it resumes. */
    private static void refuse(ActivityController<UnityPlayerActivity> controller) {
        controller.pause();
        // The request code and permission match the launcher's own request, with a single denied
        // result.
        controller.get().onRequestPermissionsResult(123, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
    }
}
