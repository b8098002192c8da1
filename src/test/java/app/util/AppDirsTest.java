/*
 * Checks where AppDirs puts its folders. The root is the app folder under external storage. Two
 * named folders are made below it, and the theme folder is made under the app's private files
 * directory.
 */
package app.util;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppDirsTest {

    @Test
    public void foldersAreMadeUnderTheAppRootAndTheFilesDir() {
        Application app = RuntimeEnvironment.getApplication();
        AppDirs dirs = new AppDirs();
        File root = new File(Environment.getExternalStorageDirectory(), dirs.getAppFolderName());
        // The root path ends in the separator, so callers can append a name to it directly.
        assertEquals(root.getPath() + File.separator, dirs.getRootDir());

        File songs = new File(dirs.getThemeSongDir());
        File community = new File(dirs.getVideoCommunityDir());
        File themes = new File(AppDirs.getThemeDir(app));
        // The folders must exist on disk once these getters have been called, not just be named by
        // them.
        assertTrue(songs.isDirectory() && community.isDirectory() && themes.isDirectory());
        assertEquals(new File(root, ".TheamSongDir"), songs.getAbsoluteFile());
        assertEquals(new File(root, "VideoCommunityDir"), community.getAbsoluteFile());
        assertEquals(new File(app.getFilesDir(), AppDirs.themeDirName), themes);
    }
}
