/*
 * Holds app-wide shared state in static fields and builds an index of the device's external images
 * for the gallery screens. onCreate resets the flags, publishes the instance and sets Glide's view
 * tag id. It then creates the shared maps and loads images through initialize and loadIfPermitted.
 * loadImages queries MediaStore and groups image records by bucket id into bucketImages, with
 * bucketIds in first-seen order. Selection lives in the static selectedItems list, and each
 * record's imageCount rises and falls with addSelectedItem and removeSelectedItem. clearCaches
 * empties the path and selection lists and then rebuilds the image index.
 */
package com.galretec.lyriq.application;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.app.common.cache.CacheManager;
import app.gallery.adapter.ImageData;
import app.gallery.adapter.StoragePermissionHelper;
import app.data.SelectedImageStore;
import app.util.AdManager;
import app.util.DebugLog;
import com.bumptech.glide.request.target.ViewTarget;
import com.galretec.lyriq.activity.AnyCategoryActivity;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.activity.VideoCommunityActivity;
import com.quiksuper.bestvideomaker.R;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    /**
     * initialized, loading, processing, currentTag and loaded are reset to false or empty in
     * onCreate.
     */
    public static boolean initialized = false;
    public static boolean loading = false;
    public static boolean processing = false;
    public static String currentTag;
    public boolean hasPermission;

    public static boolean loaded = false;

    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    public static MyApplication instance;
    /**
     * Evaluated once at class load, as are rootVideosDir and rootVideosPath below, which name the
     * same folder as a File and as a path string.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static String rootVideosFolderName = "Root Videos";
    public static final String favoritesPath = File.separator + "favorites";

    public static File rootVideosDir = new File(externalStorageDir, rootVideosFolderName);
    public static String rootVideosPath = Environment.getExternalStorageDirectory() + File.separator + rootVideosFolderName;

    public static HashMap<String, String> extraMap;
    public static CacheManager cacheManager;
    public static HashMap<String, String> secondaryMap;
    public static MainActivity mainActivity;
    public static AnyCategoryActivity anyCategoryActivity;
    public static OnlineMusicActivity onlineMusicActivity;
    public static VideoCommunityActivity videoCommunityActivity;
    public static boolean enabled = true, visible = true, active = true;
    public static boolean paused, pending, dirty;
    public static boolean refreshed, cancelled;
    public static int counter;
    // download and feature flags read by the theme, video community and music screens
    public static boolean isThemeDownloading = false;
    public static boolean videoDownloadActive = false;
    public static boolean isOfflineSupported = true;
    public static boolean onlineMusicEnabled = true;
    // boundary tracking of the selected-images grid (SelectedGridAdapter)
    public static boolean boundaryImages, firstImageRemoved, firstImageKept, lastImageRemoved, lastImageKept, selectionChanged;

    public MyApplication() {
        // creates an image record that is not kept
        new ImageData();
    }

    // draws the gradient background behind a transparent status bar
    @TargetApi(21)
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_background);
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and
            // the transparent bar lets the window's gradient background show through it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Deletes only direct children of rootVideosPath whose names start with "game_capturing".
     * listFiles returns null when the folder is missing or unreadable, in which case nothing is
     * deleted, and failed deletes are ignored.
     */
    public static void deleteCapturedFiles() {
        File file = new File(rootVideosPath + File.separator);
        File list[] = file.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().startsWith("game_capturing"))
                    list[i].delete();
            }
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Filled in cursor order and recorded before the GIF filter, so a bucket holding only GIFs has
     * an id here but no entry in bucketImages.
     */
    public static ArrayList<Integer> bucketIds;

    /**
     * Null until loadImages first runs, and briefly null again inside clearCaches.
     */
    public HashMap<Integer, ArrayList<ImageData>> getBucketImages() {
        return bucketImages;
    }
    public static String placeholder = "?";
    public static int position = 0, selectedIndex = -1;
    public static int defaultWidth = 720, defaultHeight = 480;

    /**
     * The same record may be added more than once, and its imageCount tracks how many times it is
     * currently in this list.
     */
    public static ArrayList<ImageData> selectedItems = new ArrayList<ImageData>();
    public static boolean editing = false;
    public static boolean saving = false;
    public static boolean exporting = false;

    /**
     * Holds the cursor column index of BUCKET_ID set by loadImages, not a bucket id.
     */
    public int bucketIndex = 0;
    public ArrayList<String> pathList = new ArrayList<String>();
    public HashMap<Integer, ArrayList<ImageData>> bucketImages;
    public int maxSelectCount = Integer.MAX_VALUE;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context exists when the secondary dex
        // files are installed.
        MultiDex.install(this);
    }

    /**
     * Needs loadImages to have run first. An unknown or GIF-only bucket gets a fresh empty list,
     * while a known bucket returns the stored list itself, so edits to it change bucketImages.
     */
    public ArrayList<ImageData> getImagesForBucket(int id) {

        ArrayList<ImageData> newL = getBucketImages().get(id);

        return newL == null ? new ArrayList<>() : newL;
    }

    /**
     * The selection lists are cleared before the reload, so no selected record survives into the
     * new index. System.gc is only a request to the runtime.
     */
    public void clearCaches() {

        pathList.clear();
        bucketImages = null;
        SelectedImageStore.selectedImages.clear();
        getSelectedItems().clear();
        System.gc();
        loadImages();
    }

    public void addSelectedItem(ImageData data) {
        selectedItems.add(data);
        data.imageCount++;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * A position at or past the end is ignored, while a negative one throws. For example, with the
     * list [A, B, A] and A.imageCount 2, removing position 0 clears A's caption and leaves [B, A]
     * with A.imageCount 1.
     */
    public void removeSelectedItem(int position) {
        if (position < selectedItems.size()) {
            selectedItems.get(position).caption = "";
            selectedItems.remove(position).imageCount--;
        }
    }

    // groups the external images by bucket id, skipping GIFs
    public void loadImages() {

        // Each call builds a new list and map, so references taken earlier keep the old data.
        bucketIds = new ArrayList<Integer>();
        bucketImages = new HashMap<>();
        String columns[] = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by file path descending puts each bucket's images in reverse path order.
        String order = MediaStore.Images.Media.DATA + " DESC";
        Cursor cursor = getContentResolver().query(images, columns, null, null, order);

        // An empty result leaves both collections empty.
        if (cursor.moveToFirst()) {
            int image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int bucket_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            setBucketIndex(bucket_index);
            bucketImages.clear();

            do {
                ImageData data = new ImageData();

                data.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                int bucketId = cursor.getInt(bucket_index);

                ArrayList<ImageData> list = bucketImages.get(bucketId);
                data.folderName = cursor.getString(image_column_index);

                if (!bucketIds.contains(bucketId))
                    bucketIds.add(bucketId);

                // The match is case-sensitive, so "a.gif" is skipped but "a.GIF" is kept.
                if (!data.imagePath.endsWith(".gif")) {

                    if (list == null)
                        list = new ArrayList<ImageData>();

                    list.add(data);
                    // The put is needed only when the list was just created, and re-putting an
                    // existing list has no effect.
                    bucketImages.put(bucketId, list);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public void setBucketIndex(int bucketIndex) {
        this.bucketIndex = bucketIndex;
    }

    public int getBucketIndex() {
        return this.bucketIndex;
    }

    public ArrayList<ImageData> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Images load only when the storage helper reports permission present; ads and MobileAds.initialize run
     * way.
     */
    public final void initialize() {
        // Images load here only when the helper reports no missing permission.
        boolean isPermissionMis = new StoragePermissionHelper(this).isStoragePermissionMissing();
        if (!isPermissionMis)
            loadImages();
        MobileAds.initialize(this);
        // MobileAds is initialized before the first interstitial is requested.
        AdManager.loadInterstitial();
    }

    public void loadIfPermitted() {
        // Checks WRITE_EXTERNAL_STORAGE, so together with initialize the image index can be built
        // twice during startup, the second build replacing the first.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            loadImages();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loading = false;
        initialized = false;
        processing = false;
        currentTag = "";
        loaded = false;
        instance = this;
        // Glide stores its request under this id, so the app's own View.setTag calls don't clash
        // with it. It must be set before any image is loaded into a view.
        ViewTarget.setTagId(R.id.glide_tag);

        extraMap = new HashMap<>();
        secondaryMap = new HashMap<>();
        // Must exist before initialize, because clearCaches and the selection code clear this
        // list.
        SelectedImageStore.selectedImages = new ArrayList<>();
        initialize();
        loadIfPermitted();

        DebugLog.logDebug("TAG", "Crop Folder Path:- CropTempImg");
        DebugLog.logDebug("TAG", "Favorites Folder Path:- " + favoritesPath);
    }
}
