/*
 * Builds directory paths for the app, one under internal app storage and the rest under a folder
 * on external storage, creating each directory on demand before returning its path.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.galretec.lyriq.application.MyApplication;

import java.io.File;

public class AppDirs {
    public static String themeDirName ="local_theme";
    public static String tempAudioDirName = "ffpTempAud";
    /**
     * Evaluated once when the class loads and has no trailing separator, unlike getRootDir, which
     * appends one.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator +
            MyApplication.rootVideosFolderName;

    public static File getFilesDir(Context context){ return context.getFilesDir(); }

    public final String getAppFolderName() {
        return MyApplication.rootVideosFolderName;
    }

    public static String getThemeDir(Context context){
    	File dir = new File(getFilesDir(context).getAbsolutePath() + File.separator + themeDirName);
        if(!dir.exists()){
            // mkdir creates only the last level, which works here because getFilesDir already
            // exists.
            dir.mkdir();
        }
    	return dir.getAbsolutePath();
    }
    public String getThemeSongDir() {
		String ret_dirPath = getRootDir() + File.separator + ".TheamSongDir";
		File dir = new File(ret_dirPath);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return ret_dirPath; 
	}
    
    
    public String getVideoCommunityDir() {
		String ret_dirPath = getRootDir() + File.separator + "VideoCommunityDir";
		File dir = new File(ret_dirPath);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return ret_dirPath; 
	}
    
    public final String getRootDir() {
		// The returned path ends with a separator; mkdirs creates any missing parent folders.
		String stringRoot = Environment.getExternalStorageDirectory().toString() + File.separator + getAppFolderName() + File.separator;

		File root = new File(stringRoot);
		if (!root.exists()) {
			root.mkdirs();
		}
		return stringRoot;
    }

}
