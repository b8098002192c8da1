package app.gallery.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.galretec.lyriq.application.MyApplication;

import app.util.AppDirs;

// Helper class to check user level storage permission
@SuppressLint("NewApi")
public class StoragePermissionHelper {

    /**
     * Used to query the permission state at call time.
     */
    public Context context;

    public StoragePermissionHelper(Context context) {
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE still has to be asked for; before Android 6.0 the
     * grant comes with install, so it is never missing there.
     */
    public boolean isStoragePermissionMissing() {
        // automatic for Android version lesser than 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Sets up what storage access needs, once access is given: the app's folders on external
     * storage (the root folder with its theme-song and video-community folders) and the image
     * index.
     */
    public static void setUpStorage(Activity activity) {
        AppDirs dirs = new AppDirs();
        dirs.getThemeSongDir();
        dirs.getVideoCommunityDir();
        MyApplication.getInstance().loadImages();
    }
}
