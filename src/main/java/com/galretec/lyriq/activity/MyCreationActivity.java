/*
 * Lists the videos found in MediaStore under FileUtils.outputDir, showing either a recycler list
 * or an empty-state layout with a button back to MainActivity. onCreate first rescans the output
 * folder's files into the media store, then loads the list inside setupToolbar, which must run
 * before setupVideoList reads its size. Sharing goes through a share sheet of resolved apps or
 * through direct package-targeted intents, all serving files as FileProvider URIs with read
 * grants. Removal edits the in-memory list and then runs an AsyncTask that drops cancelled items
 * and refreshes the views.
 */
package com.galretec.lyriq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.support.PickerLayoutManager;
import com.quiksuper.bestvideomaker.R;

import app.media.MediaRefresher;
import app.recycler.adapters.MyCreationAdapter;
import app.model.Item;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.FileUtils;
import app.util.ActivityHelper;
import app.video.maker.widget.ShareSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView videoRecycler;
    public Button createNowButton;
    public LinearLayout emptyLayout;
    public MyCreationAdapter videoAdapter;
    public PickerLayoutManager pickerLayoutManager;
    /**
     * Filled by loadVideos; null until setupToolbar runs, so anything reading it earlier in
     * onCreate would throw.
     */
    public ArrayList<Item> videos;
    public ShareSheet shareDialog;
    /**
     * File shared by the share sheet; it must be set before the dialog is created, since
     * addShareTargets builds a File from it.
     */
    public String videoPath;

    public void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
    }

    /**
     * Builds the share sheet through the legacy managed-dialog path, keeping it in shareDialog;
     * every call rebuilds the target list from the current videoPath.
     */
    @Override
    @Deprecated
    public Dialog onCreateDialog(int id, Bundle args) {
        ShareSheet.ShareSheetBuilder shareSheetBuilder = new ShareSheet.ShareSheetBuilder(this);
        shareSheetBuilder.showAsGrid();
        shareSheetBuilder.setTitle("Share");
        addShareTargets(shareSheetBuilder, "Share with");
        shareSheetBuilder.setRowLimit(R.integer.bs_initial_grid_row);
        return this.shareDialog = shareSheetBuilder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);
        try {
            // The try covers only the counter reset, the cache clear and the media scan of the
            // output folder's files; failures are logged and setup goes on.
            MyApplication.counter = 0;
            MyApplication.getInstance().clearCaches();
            File[] files = FileUtils.outputDir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                MediaRefresher.refresh(this, files[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: setupToolbar loads the video list, and setupVideoList then uses its size
        // to pick the empty or list view.
        findViews();
        setupToolbar();
        setupVideoList();
        setListeners();
        showBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When opened with is_from_preview, MainActivity is started before finishing so back lands
        // on the home screen.
        if (getIntent().getBooleanExtra("is_from_preview", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static wrapper used by the create-now listener to reach launchMainActivity.
     */
    public static void returnToMain(MyCreationActivity activity) {
        activity.launchMainActivity();
    }

    /**
     * Places a banner in the bottom container using a fresh AdManager instance.
     */
    public final void showBannerAd() {
        new AdManager().showBannerInLayoutId(this, R.id.frmlAdBottomContainer);
    }

    public final void findViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.createNowButton = findViewById(R.id.iv_create_now);
        this.emptyLayout = findViewById(R.id.rl_novideo);
        this.videoRecycler = findViewById(R.id.rvAlubmPhotos);
    }

    public final void setListeners() {
        this.createNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                MyCreationActivity.returnToMain(MyCreationActivity.this);
            }
        });
    }

    /**
     * Chooses the visible view from the list size; an empty list shows the empty layout and hides
     * the recycler.
     */
    public final void setupVideoList() {
        if (videos.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        }
        videoAdapter = new MyCreationAdapter(this);
        pickerLayoutManager = new PickerLayoutManager(MyCreationActivity.this, LinearLayoutManager.VERTICAL, false);
        videoRecycler.setLayoutManager(pickerLayoutManager);
        videoRecycler.setAdapter(videoAdapter);
    }

    public final void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this screen so back from MainActivity does not return here.
        finish();
    }

    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        styleToolbarTitle();
        ActivityHelper.applyFont(this, createNowButton);
        loadVideos();
    }

    /**
     * Slot 0 is a fixed entry; each kept app gets id i + 1, where i is its index in resolveInfos
     * after filtering, so the listener's which - 1 points back at the same ResolveInfo.
     */
    public final ShareSheet.ShareSheetBuilder addShareTargets(ShareSheet.ShareSheetBuilder shareSheetBuilder, String shareTitle) {
        PackageManager packageManager = getPackageManager();
        final Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.videoPath));
        // The read grant lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra("android.intent.extra.STREAM", outputUri);
        // The fixed first entry is handled by shareVideoTo rather than by resolveInfos.
        shareSheetBuilder.addItem(0, getResources().getDrawable(R.drawable.ic_fb_share), "Facebook");
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
        String defaultSmsApp = null;

        // The default SMS package can only be queried above API 18; otherwise it stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
        }
        // Drops messaging apps from the list in place. Example: [A, mmsB, C] removes mmsB at i =
        // 1, i drops to 0, the loop moves to 1, now C; A gets id 1 and C id 2.
        for (int i = 0; i < resolveInfos.size(); i++) {
            DebugLog.logDebug("SMS", "name = " + resolveInfos.get(i).activityInfo.packageName);
            if (resolveInfos.get(i).activityInfo.packageName.contains("mms")
                    || resolveInfos.get(i).activityInfo.packageName.contains("message")
                    || resolveInfos.get(i).activityInfo.packageName.contains("messaging")
                    || (defaultSmsApp != null && resolveInfos.get(i).activityInfo.packageName.contains(defaultSmsApp))
                    || resolveInfos.get(i).activityInfo.packageName.contains("com.lenovo.ideafriend")) {
                resolveInfos.remove(i);
                // Stay on the same index, it now holds the next entry
                i--;
                continue;
            }
            // Entries whose package contains "facebook" stay in resolveInfos, keeping later ids
            // aligned, but are not shown, so their id is skipped.
            if (!resolveInfos.get(i).activityInfo.packageName.contains("facebook")) {
                shareSheetBuilder.addItem(i + 1, resolveInfos.get(i).loadIcon(packageManager), resolveInfos.get(i).loadLabel(packageManager));
            }
        }
        shareSheetBuilder.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the id given to addItem, so 0 is the fixed entry and any other value is
                // one more than a resolveInfos index.
                if (which == 0) {
                    MyCreationActivity.this.shareVideoTo("com.facebook.katana", "Facebook");
                    return;
                }
                ActivityInfo activity = resolveInfos.get(which - 1).activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // Clones the base intent so each tap keeps the stream extra and read grant, then
                // makes it explicit for the chosen app in a new task.
                Intent intent = (Intent) shareIntent.clone();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                MyCreationActivity.this.startActivity(intent);
            }
        });
        return shareSheetBuilder;
    }

    /**
     * Shares videoPath with one package only; if that package is not installed a toast asks the
     * user to install it and nothing is started.
     */
    public void shareVideoTo(String packageName, String appName) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.videoPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (FileUtils.isPackageInstalled(packageName, this)) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(this, "Please Install " + appName, Toast.LENGTH_LONG).show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false.
     */
    public final boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Rebuilds videos from scratch, newest first by date taken; an empty query result leaves it
     * empty.
     */
    public final void loadVideos() {
        this.videos = new ArrayList<>();
        String[] projection = new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"};
        // The LIKE pattern matches any row whose data path contains the output folder path
        // anywhere, not only as a prefix.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like ?", new String[]{"%" + FileUtils.outputDir.getAbsolutePath() + "%"}, "datetaken DESC");
        DebugLog.logDebug("VideoPlayer", "Cursor Size Creation : " + cursor.getCount());
        if (cursor.moveToFirst()) {
            int durationColumn = cursor.getColumnIndex("duration");
            int pathColumn = cursor.getColumnIndex("_data");
            int titleColumn = cursor.getColumnIndex("title");
            int dateTakenColumn = cursor.getColumnIndex("datetaken");
            do {
                Item item = new Item();
                long duration = cursor.getLong(durationColumn);
                // path holds the file path and name holds the media title.
                item.path = cursor.getString(pathColumn);
                item.name = cursor.getString(titleColumn);
                long dateTaken = cursor.getLong(dateTakenColumn);
                // Keeps only rows whose file still exists on disk, whose title does not start with
                // "game_capturing", and whose path does not contain "VideoCommunityDir".
                if (new File(item.path).exists() && !item.name.startsWith("game_capturing") && !item.path.contains("VideoCommunityDir")) {
                    this.videos.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * index must be valid for videos. A null packageName opens a general chooser; otherwise the
     * chooser is limited to that package, or a toast is shown if it is not installed.
     */
    public void shareVideo(int index, String packageName, String appName) {
        File videoFile = new File(this.videos.get(index).path);
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra("android.intent.extra.TITLE", this.videos.get(index).name);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Any non-null name, even an unknown one, goes through the installed check before the
        // chooser opens.
        if (packageName != null) {
            if (isAppInstalled(packageName, this)) {
                shareIntent.setPackage(packageName);
            } else {
                Toast.makeText(this, "Please Install " + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * Removes only the list entry, and only when the list is non-empty; the task then drops
     * cancelled items and refreshes the views.
     */
    public void removeVideo(int index) {
        if (!(this.videos == null || this.videos.size() <= 0 || this.videos == null)) {
            this.videos.remove(index);
        }
        new RemoveHiddenVideosTask().execute();
    }

    /**
     * Returns the position among non-cancelled items, not in videos. Example: [a (cancelled), b,
     * c] with c's path gives 1; no match gives -1.
     */
    public int findVideoIndex(String filePath) {
        ArrayList<Item> allVideos = new ArrayList<>();
        allVideos.addAll(this.videos);
        // Removing at i-- rechecks the same index, which now holds the next item.
        for (int i = 0; i < allVideos.size(); i++) {
            if (allVideos.get(i).cancelled) {
                allVideos.remove(i--);
            }
        }
        int videoPosition = -1;
        // The scan does not stop on a match, so when paths repeat the last matching index is
        // returned.
        for (int i2 = 0; i2 < allVideos.size(); i2++) {
            if (allVideos.get(i2).getPath().equals(filePath)) {
                videoPosition = i2;
                DebugLog.logDebug("VIndex", "Index Found : " + i2);
            }
        }
        return videoPosition;
    }

    public void styleToolbarTitle() {

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);

            // Check if the View in ToolBar is TextView
            if (v instanceof TextView) {

                TextView t = (TextView) v;

                // Check if the title in TextView matches with Title of ToolBar
                if (t.getText().equals(toolbar.getTitle())) {

                    // Modify the properties of TextView
                    t.setTextSize(18);
                    applyFont(this, t);

                    break;

                }

            }

        }

    }

    public void removeHiddenVideos() {
        // Removes cancelled items; after a removal the next entry shifts into place and is
        // checked too.
        for (int i = 0; i < this.videos.size(); i++) {
            if (this.videos.get(i).cancelled) {
                this.videos.remove(i--);
            }
        }
        // Copies the filtered list and re-adds it in the same order, so videos ends with the same
        // non-cancelled items.
        ArrayList<Item> allVideos = new ArrayList<>();
        allVideos.addAll(this.videos);
        this.videos.clear();
        for (int i2 = 0; i2 < allVideos.size(); i2++) {
            this.videos.add(allVideos.get(i2));
        }
    }

    /**
     * Runs removeHiddenVideos off the UI thread behind a modal progress dialog, then updates the
     * views on the UI thread.
     */
    public class RemoveHiddenVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        /**
         * Runs on the UI thread before the background work; the dialog cannot be dismissed by back
         * or an outside tap.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MyCreationActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading Videos, please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            MyCreationActivity.this.removeHiddenVideos();
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Dismisses only a dialog that is still showing.
            if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
                this.progressDialog.dismiss();
            }
            // Same empty-or-list choice as setupVideoList, applied to the filtered list.
            if (MyCreationActivity.this.videos.size() <= 0) {
                MyCreationActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                MyCreationActivity.this.videoRecycler.setVisibility(View.GONE);
            } else {
                MyCreationActivity.this.emptyLayout.setVisibility(View.GONE);
                MyCreationActivity.this.videoRecycler.setVisibility(View.VISIBLE);
            }
            // Tells the adapter the whole data set may have changed, since items can have been
            // removed anywhere.
            MyCreationActivity.this.videoAdapter.notifyDataSetChanged();
        }
    }
}
