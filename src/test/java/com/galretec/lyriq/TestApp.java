package com.galretec.lyriq;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.galretec.lyriq.application.MyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.util.AppDirs;
import app.util.FileUtils;

/**
 * The application the tests run: MyApplication itself, after setting back the process-wide state
 * that Robolectric keeps from one test to the next (it reuses one class loader): Glide itself (a load
 * left in flight by an earlier test would hold every later load of the same image) and its view tag,
 * which may be set once per process, FileProvider's cached roots and the folders fixed at class
 * load, which must follow each test's own external storage.
 */
public class TestApp extends MyApplication {

    @Override
    public void onCreate() {
        // Every reset runs before super.onCreate, so the app's own set-up already sees fresh
        // state.
        setStatic(Glide.class, "glide", null);
        setStatic(ViewTarget.class, "tagId", null);
        setStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        // Each test has its own external storage dir, so the folder paths fixed at class load are
        // worked out again from it.
        externalStorageDir = Environment.getExternalStorageDirectory();
        rootVideosDir = new File(externalStorageDir, rootVideosFolderName);
        rootVideosPath = externalStorageDir + File.separator + rootVideosFolderName;
        AppDirs.storageRoot = rootVideosPath;
        // All three folders are the same saved-videos folder.
        FileUtils.videoDir = FileUtils.outputDir = FileUtils.baseDir = rootVideosDir;
        super.onCreate();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            // The fields are private. A failure is rethrown so that the app does not start on
            // stale state.
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
