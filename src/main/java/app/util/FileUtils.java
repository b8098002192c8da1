package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galretec.lyriq.application.MyApplication;

import java.io.File;

/**
 * The saved-videos folder and small file and package helpers. The saved videos sit in the app's
 * root folder, beside the game_capturing files and the VideoCommunityDir folder that the
 * screens' MediaStore queries leave out; videoDir, outputDir and baseDir all name that folder.
 */
public class FileUtils {
    /**
     * Read once, when this class is first loaded. Later changes to MyApplication.rootVideosDir are
     * not seen here.
     */
    public static File videoDir = MyApplication.rootVideosDir;
    public static File outputDir = videoDir;
    public static File baseDir = videoDir;

    public static void delete(File file) {
        // The result of delete is dropped, so a file that cannot be removed stays without notice.
        file.delete();
    }

    /**
     * NameNotFoundException from getPackageInfo means the package is not installed.
     */
    public static boolean isPackageInstalled(String pkg, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
