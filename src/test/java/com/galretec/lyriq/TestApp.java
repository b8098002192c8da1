package com.galretec.lyriq;

import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.galretec.lyriq.application.MyApplication;

import java.io.File;
import java.lang.reflect.Field;

import app.util.AppDirs;
import app.util.FileUtils;

/**
 * The application the tests run: MyApplication itself, after setting back the process-wide state
 * that Robolectric keeps from one test to the next (it reuses one class loader): Glide itself (a load
 * left in flight by an earlier test would hold every later load of the same image) and its view tag,
 * which may be set once per process, and the folders fixed at class load, which must follow each
 * test's own external storage.
 */
public class TestApp extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        externalStorageDir = Environment.getExternalStorageDirectory();
        rootVideosDir = new File(externalStorageDir, rootVideosFolderName);
        rootVideosPath = externalStorageDir + File.separator + rootVideosFolderName;
        AppDirs.storageRoot = rootVideosPath;
        FileUtils.videoDir = FileUtils.outputDir = FileUtils.baseDir = rootVideosDir;
        super.onCreate();
    }
}
