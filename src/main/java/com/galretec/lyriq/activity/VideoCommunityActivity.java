/*
 * Shows a list of community videos that can be downloaded, downloads them through a shared queue
 * and a service, and opens or shares the finished ones. onCreate binds the views, then
 * setupToolbar creates the item list and the repository and calls loadVideos. loadVideos runs
 * LoadDataTask when online or reads a JSON cache when offline, and both paths end in setupAdapter,
 * which syncs each item's flags with the disk and the queue. A click either queues a download in
 * AdManager.videoQueue and AdManager.videoProgress and starts VideoDownloadService, or opens the
 * player. The progress, finished and timeout callbacks match items by file name and redraw only
 * the card that is visible.
 */
package com.galretec.lyriq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.service.VideoDownloadService;
import com.galretec.lyriq.support.PickerLayoutManager;
import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import androidx.appcompat.app.AppCompatActivity;

import app.recycler.adapters.CommunityAdapter;
import app.model.FileEntry;
import app.model.FileInfo;
import app.model.FileSource;
import app.model.Setting;
import app.download.ThemeRepository;
import app.download.VideoDownloadTask;
import app.util.ActivityHelper;
import app.util.AdManager;
import app.util.AppActions;
import app.util.AppDirs;
import app.util.DebugLog;
import app.util.JsonCache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VideoCommunityActivity extends AppCompatActivity {

    /**
     * Overlay shown while the list loads. Every path that ends a load (adapter set up, no data, no
     * cache) hides it again.
     */
    public RelativeLayout loadingLayout;
    public CommunityAdapter  adapter;
    /**
     * Its children are the visible cards. The card helpers index into it by offset from the first
     * visible position.
     */
    public RecyclerView recyclerView;
    /**
     * Replaced each time setupAdapter runs. The card lookups always read the current instance.
     */
    public PickerLayoutManager layoutManager;
    public Toolbar toolbar;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView oopsText, noInternetText, noVideoText;
    /**
     * The items the adapter shows and that every lookup by file name searches.
     * LoadDataTask.onPreExecute replaces it with a new empty list, and doInBackground fills it.
     */
    public ArrayList<FileInfo> videoItems;
    /**
     * Created in setupToolbar before the first loadVideos call. loadVideos, onVideoClick and
     * LoadDataTask all use it for connectivity checks and fetching, so it must exist before any of
     * them runs.
     */
    public ThemeRepository videoManager;

    /**
     * Static accessor that the retry click listener uses to reach the retry layout of the
     * enclosing instance.
     */
    public static LinearLayout getRetryLayout(VideoCommunityActivity videoCommunityActivity) {
        return videoCommunityActivity.retryLayout;
    }

    // Position of videoPath among the existing videos under folderPath, newest first; -1 if absent
    public int findVideoIndex(String folderPath, String videoPath) {
        ArrayList<FileEntry> fileEntries = new ArrayList<>();
        fileEntries.clear();

        // Only _data, _id and display name are read back. The other projected columns are fetched
        // but never used.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DISPLAY_NAME};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The folder is matched as a substring of the stored path through LIKE '%folder%', so
        // paths in any nested folder also match. Sorting by date taken DESC makes index 0 the
        // newest video.
        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Images.ImageColumns.DATA + " like ?", new String[]{"%" + folderPath + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        DebugLog.logDebug("VideoPlayer", "AA Cursor Size Player : " + cursor.getCount());

        // An empty cursor makes the first getString throw. The exception is caught, the cursor
        // closed, and the method searches whatever entries were collected, which is none.
        try {
            cursor.moveToFirst();
            do {

                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String _display_name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

                // Index rows whose file no longer exists on disk are skipped, so the returned
                // position counts only files that are present.
                if (new File(data).exists()) {
                    fileEntries.add(new FileEntry(data, id, _display_name));
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
        }


        int index = -1;
        for (int i = 0; i < fileEntries.size(); i++) {
            DebugLog.logDebug("VIndex", "###########");
            DebugLog.logDebug("VIndex", "i : " + i);
            DebugLog.logDebug("VIndex", "FileToPlay : " + videoPath);
            DebugLog.logDebug("VIndex", "arrFolderVideo: " + fileEntries.get(i).getFilePath());

            // The match is an exact, case-sensitive comparison of the file path (the entry's
            // filePath holds _data). Only the first hit is used.
            if (fileEntries.get(i).getFilePath().equals(videoPath)) {
                DebugLog.logDebug("VIndex", "Index Found : " + i);
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Converts a list item into the FileSource that VideoDownloadTask takes, with the target file
     * from the local path and the length from the expected size. It returns null when the item's
     * URL cannot be parsed, and the caller passes that result straight to setSong.
     */
    public FileSource createDownloadTask(Context context, FileInfo track) {
        try {
            FileSource task = new FileSource();
            task.attachContext(context);
            task.setFile(new File(track.getLocalPath()));
            task.setUrl(new URL(track.getUrl()));
            task.setName(track.getFileName());
            task.setLength(track.getSize());

            return task;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void showDownloadProgress(final int position, float progress) {

        DebugLog.logDebug("UUU", "B IF index = " + position + " progress = " + progress);
        // The card for an adapter position is found by subtracting the first visible position
        // from it. For example, position 7 with the first visible at 5 gives child 2. An off-screen
        // position gives an out-of-range index, getChildAt returns null, and nothing is drawn.
        int visWin = position - layoutManager.findFirstVisibleItemPosition();

        View mView = recyclerView.getChildAt(visWin);

        DebugLog.logDebug("UUU", "B IF index = " + position + " progress = " + progress);

        if (mView != null) {
            DebugLog.logDebug("UUU", "IN IF v != null");
            DonutProgressWithRoundVal mProgress = mView.findViewById(R.id.donut_progress_vc);
            mProgress.setVisibility(View.VISIBLE);
            // The float percentage is truncated to int, so 42.9 is drawn as 42.
            mProgress.setProgress((int) progress);
            mView.findViewById(R.id.id_list_download_vc).setVisibility(View.GONE);
        } else {
            DebugLog.logDebug("UUU", "IN IF v == null");
        }
    }

    /**
     * Loads the Roboto Medium typeface from assets on each call and applies it to the given view.
     */
    public void applyRobotoFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
    }

    public final void startDownload(FileInfo track) {
        // Only one download runs at a time. While any progress entry exists, a new request only
        // shows a toast, so the queue is entered only when the progress list is empty.
        if (AdManager.videoProgress.size() > 0) {
            Toast.makeText(this, "Please Wait.", Toast.LENGTH_SHORT).show();
        } else {
            String fileName = track.getFileName();
            DebugLog.logDebug("TTT", "VideoFileNameFind = " + fileName);
            DebugLog.logDebug("TTT", "mPrgModelVideo Loop");
            boolean isAlreadyInQue = false;
            for (int i = 0; i < AdManager.videoProgress.size(); i++) {
                DebugLog.logDebug("TTT", "mPrgModelVideo(" + i + ")" + AdManager.videoProgress.get(i).key);
                if (AdManager.videoProgress.get(i).key.equals(fileName)) {
                    isAlreadyInQue = true;
                    break;
                }
            }

            DebugLog.logDebug("TTT", "AlreadyInQue = " + isAlreadyInQue);

            if (!isAlreadyInQue) {

                // The item is flagged as downloading before the service starts, so the adapter
                // refresh that follows draws it as in progress.
                track.setDownloading(true);
                track.setCompleted(false);
                adapter.notifyDataSetChanged();

                VideoDownloadTask task = new VideoDownloadTask(this);
                // The index of -1 leaves the task without a list position. The callbacks find the
                // item by file name instead.
                task.index = -1;
                task.setSong(createDownloadTask(this, track), track.getFileName());

                // A download is recorded in two places: the task goes into videoQueue and its
                // progress model into videoProgress. handleTimeout clears both lists and the counter
                // together.
                AdManager.videoQueue.add(task);

                DebugLog.logDebug("TTT", "START SIZ = " + AdManager.videoQueue.size());

                Setting model = new Setting();
                // The key is what the progress, completion and timeout handlers use to
                // match the list item by file name.
                model.key = track.getFileName();
                model.downloading = true;
                model.completed = false;
                model.progress = 0.0f;

                AdManager.videoProgress.add(model);
                DebugLog.logDebug("TTT", "local_Prg_model.Progress = " + model.progress);
                // The service is started after both list entries are added, so the queued task
                // already exists when the service reads the queue.
                Intent intent = new Intent(this, VideoDownloadService.class);
                startService(intent);
            }
        }
    }

    /**
     * Records the clicked position globally and scrolls to it. The flag then picks between
     * starting a download, which needs connectivity and no theme download in progress, and playing
     * the already downloaded file.
     */
    public void onVideoClick(FileInfo track, boolean MDoDownload, int mClickPos) {

        DebugLog.logDebug("CLICKPOS", "Video Dowmload Call : " + mClickPos);

        AppActions.position = mClickPos;

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(mClickPos);
        }

        DebugLog.logDebug("VideoPlayer", "IDX : " + MDoDownload);
        if (MDoDownload) {
            if (videoManager.checkConnectivity(this, true)) {
                DebugLog.logDebug("CLICKPOS", "check connectivity : ");
                if (!MyApplication.isThemeDownloading) {
                    startDownload(track);
                } else {
                    Toast.makeText(this, "Please wait until,another theme download finished!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            DebugLog.logDebug("VideoPlayer", "IDX : "+mClickPos);
            openPlayer(mClickPos);
        }
    }

    /**
     * Marks the first item with this file name as downloading, and shows its progress ring at 0 if
     * the card is on screen.
     */
    public void markDownloadStarted(String fileName) {
        DebugLog.logDebug("BF", "onProgress() called AnimFileName = " + fileName);
        for (int i = 0; i < this.videoItems.size(); i++) {
            if (this.videoItems.get(i).getFileName().equals(fileName)) {
                DebugLog.logDebug("MMM", "IDX = " + i);
                this.videoItems.get(i).setDownloading(true);
                this.videoItems.get(i).setCompleted(false);
                showDownloadingCard(i);
                break;
            }
        }
    }

    /**
     * Deletes the file when it exists and its length differs from the expected size, so an
     * incomplete download is removed. For example, with 3,000,000 bytes on disk against an
     * expected 5,000,000, the file is deleted. A file of exactly the expected size is kept.
     */
    public void deletePartialFile(String mFilePath, long num) {
        File file = new File(mFilePath);
        boolean mEqunal = false;
        if (file.length() == num) {
            mEqunal = true;
        }
        if (file.exists() && !mEqunal) {
            file.delete();
        }
    }

    /**
     * Looks the package up in the PackageManager. NameNotFoundException means it is not installed,
     * and the method returns false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The index argument is passed on but not used for the lookup. The item is found by file name,
     * and the card is refreshed only when a match exists.
     */
    public void onDownloadFinished(int index, String fileName, String path) {
        int markFinished = markItemDownloaded(index, fileName, path);
        if (markFinished != -1) {
            refreshCompletedCard(markFinished);
        }
    }

    public void onDownloadProgress(int index, String fileName, float progress) {
        updateProgress(index, fileName, progress);
    }

    /**
     * Flags the first item whose file name matches as completed and returns its position. The
     * result is -1 when no adapter has been set up yet or when nothing matches.
     */
    public int markItemDownloaded(int index, String fileName, String path) {
        int foundIndex = -1;
        if (this.adapter != null) {
            DebugLog.logDebug("FFF", "mAdapter != null");
            DebugLog.logDebug("FFF", "mMusicDatas.size() = " + this.videoItems.size());
            for (int i = 0; i < this.videoItems.size(); i++) {
                DebugLog.logDebug("FFF", " AnimFileName = " + fileName);
                if (this.videoItems.get(i).getFileName().equals(fileName)) {
                    this.videoItems.get(i).setDownloading(false);
                    this.videoItems.get(i).setCompleted(true);
                    DebugLog.logDebug("FFF", "Found At idx = " + i);
                    foundIndex = i;
                    break;
                }
            }
            return foundIndex;
        }
        DebugLog.logDebug("FFF", "mAdapter == null");
        return -1;
    }

    /**
     * The player gets the position of this item's file among the videos in the community folder,
     * as ordered by findVideoIndex, not the list position. That value is -1 when the file is not
     * indexed. This activity finishes after launching the player.
     */
    public void openPlayer(int pos){
        AppDirs dirs = new AppDirs();
        String baseDir = new File(dirs.getVideoCommunityDir()).getAbsolutePath();

        int videoIndex = findVideoIndex(baseDir,videoItems.get(pos).getLocalPath());
        DebugLog.logDebug("VideoPlayer", "IDX : "+videoIndex);

        Intent intent = new Intent(this, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        // is_from_preview goes inside the bundle, while is_from_video_community goes on the intent
        // itself. The receiver has to read each one from its own place.
        bundle.putBoolean("is_from_preview", false);
        intent.putExtra("is_from_video_community", true);
        bundle.putInt("video_index", videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the truncated progress in the item's priority field and redraws the ring for the
     * first item with a matching name. The index argument is not used.
     */
    public void updateProgress(int index, String fileName, float progress) {
        DebugLog.logDebug("MMM", "updateProgress()");
        DebugLog.logDebug("MMM", "AnimFileName = " + fileName);
        DebugLog.logDebug("MMM", "prg = " + progress);
        DebugLog.logDebug("MMM", "size() = " + this.videoItems.size());
        for (int i = 0; i < this.videoItems.size(); i++) {
            DebugLog.logDebug("MMM", "LOOP:NM = " + this.videoItems.get(i).getFileName());
            DebugLog.logDebug("MMM", "VideoSDCardFileName:NM = " + fileName);
            if (this.videoItems.get(i).getFileName().equals(fileName)) {
                DebugLog.logDebug("MMM", "IDX = " + i);
                this.videoItems.get(i).setPriority((int) progress);
                showDownloadProgress(i, progress);
                return;
            }
        }
    }

    /**
     * Called when a download times out. Every queued item is reset to downloadable and its partial
     * file is removed. The whole queue state is then cleared, so startDownload accepts new
     * requests again.
     */
    public void handleTimeout(String fileName) {
        DebugLog.logDebug("AASS", "onTimeOut() called");
        for (int i = 0; i < AdManager.videoProgress.size(); i++) {
            // Every queued key is reset, whatever fileName was passed. A card is restored only
            // when the key matches a list item.
            int removed = resetItemState(AdManager.videoProgress.get(i).key);
            if (removed != -1) {
                showDownloadableCard(removed);
            }
        }
        AdManager.videoProgress.clear();
        AdManager.videoQueue.clear();
        AdManager.videoQueueIndex = 0;
    }

    /**
     * Clears both flags on the first item whose name matches and removes its partial file. It
     * returns that item's position, or -1 when there is no adapter or no match.
     */
    public int resetItemState(String fileName) {
        int foundIndex = -1;
        if (this.adapter != null) {
            DebugLog.logDebug("FFF", "mAdapter != null");
            DebugLog.logDebug("FFF", "mMusicDatas.size() = " + this.videoItems.size());
            for (int i = 0; i < this.videoItems.size(); i++) {
                DebugLog.logDebug("FFF", " AnimFileName = " + fileName);
                if (this.videoItems.get(i).getFileName().equals(fileName)) {
                    this.videoItems.get(i).setDownloading(false);
                    this.videoItems.get(i).setCompleted(false);
                    deletePartialFile(this.videoItems.get(i).getLocalPath(), this.videoItems.get(i).getSize());
                    DebugLog.logDebug("FFF", "Found At idx = " + i);
                    return i;
                }
            }
            return foundIndex;
        }
        DebugLog.logDebug("FFF", "mAdapter == null");
        return -1;
    }

    /**
     * Switches a visible card to its finished state: play and share are shown, while the apply,
     * download and progress views are hidden. Nothing happens when the card is off screen.
     */
    public void refreshCompletedCard(int position) {
        DebugLog.logDebug("BF", "doCompleteRefresh(" + position + ") called");
        int visWin = position - layoutManager.findFirstVisibleItemPosition();

        View mView = recyclerView.getChildAt(visWin);

        DebugLog.logDebug("UUU", "B IF index = " + position);
        if (mView != null) {
            DebugLog.logDebug("UUU", "IN IF v != null");
            if (mView != null) {
                DebugLog.logDebug("UUU", "VV Updatecard != null");
                mView.findViewById(R.id.ivPlay_vc).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.id_list_download_share_vc).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.id_listiapplynow_vc).setVisibility(View.GONE);
                mView.findViewById(R.id.id_list_download_vc).setVisibility(View.GONE);
                mView.findViewById(R.id.donut_progress_vc).setVisibility(View.GONE);
            } else {
                DebugLog.logDebug("UUU", "VV Updatecard == null");
            }
            return;
        }
        DebugLog.logDebug("UUU", "IN IF v == null");
    }

    /**
     * Shares the item's local file through a content URI with read permission granted. With a
     * package name the share goes only to that app, and a toast is shown instead when the app is
     * missing. With null the system chooser lists every matching app.
     */
    public void shareVideo(int position, String strPkg, String strTitle) {
        File file = new File(videoItems.get(position).getLocalPath());
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.TITLE", videoItems.get(position).getFileName());

        // The FileProvider authority is the package name plus ".provider", so it must match the provider declared
        // for this app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (strPkg != null) {
            if (!isPackageInstalled(strPkg, this)) {
                Toast.makeText(this, "Please Install " + strTitle, Toast.LENGTH_LONG).show();
                return;
            }
            intent.setPackage(strPkg);
        }
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    /**
     * Switches a visible card back to showing only the download button, hiding play, share, apply
     * and the progress ring.
     */
    public void showDownloadableCard(int position) {
        int visWin = position - layoutManager.findFirstVisibleItemPosition();

        View mView = recyclerView.getChildAt(visWin);

        DebugLog.logDebug("UUU", "B IF index = " + position);
        if (mView != null) {
            DebugLog.logDebug("UUU", "IN IF v != null");
            if (mView != null) {
                DebugLog.logDebug("UUU", "VV Updatecard != null");
                mView.findViewById(R.id.id_list_download_vc).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.ivPlay_vc).setVisibility(View.GONE);
                mView.findViewById(R.id.id_list_download_share_vc).setVisibility(View.GONE);
                mView.findViewById(R.id.id_listiapplynow_vc).setVisibility(View.GONE);
                mView.findViewById(R.id.donut_progress_vc).setVisibility(View.GONE);
            } else {
                DebugLog.logDebug("UUU", "VV Updatecard == null");
            }
            return;
        }
        DebugLog.logDebug("UUU", "IN IF v == null");
    }

    /**
     * Shows the progress ring at 0 and hides the download button on a visible card. This is the
     * state a download starts in, before progress updates arrive.
     */
    public final void showDownloadingCard(int position) {
        int visWin = position - this.layoutManager.findFirstVisibleItemPosition();

        View mView = recyclerView.getChildAt(visWin);

        DebugLog.logDebug("UUU", "B IF index = " + position);
        if (mView != null) {
            DebugLog.logDebug("UUU", "IN IF v != null");
            DonutProgressWithRoundVal mProgress = mView.findViewById(R.id.donut_progress_vc);
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress(0);
            mView.findViewById(R.id.id_list_download_vc).setVisibility(View.GONE);
            return;
        }
        DebugLog.logDebug("UUU", "IN IF v == null");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window setup and the status bar gradient run before super.onCreate and before the
        // content view is set.
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_videocommunity);
        // Stores this instance in a static field of MyApplication, where code outside the activity
        // can reach it.
        MyApplication.videoCommunityActivity = this;
        // The views have to be bound first, because setupToolbar uses toolbar and retryButton and
        // setupRetryClick uses retryButton.
        bindViews();
        setupToolbar();
        setupRetryClick();
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvAlubmPhotosVc);
        loadingLayout = findViewById(R.id.rl_load_video_vc);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        oopsText = findViewById(R.id.tvOoops);
        noInternetText = findViewById(R.id.tvNoInternet);
        noVideoText = findViewById(R.id.tvNoVideoAvailable);
    }

    public final void setupRetryClick() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, a reload starts with the loading overlay shown and the retry
                // panel hidden. Without one, the retry panel stays visible.
                if (ThemeRepository.isNetworkAvailable(VideoCommunityActivity.this)) {
                    loadVideos();
                    loadingLayout.setVisibility(View.VISIBLE);
                    VideoCommunityActivity.getRetryLayout(VideoCommunityActivity.this).setVisibility(View.GONE);
                    return;
                }
                VideoCommunityActivity.this.loadingLayout.setVisibility(View.GONE);
                VideoCommunityActivity.getRetryLayout(VideoCommunityActivity.this).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Besides configuring the action bar, this creates the item list and the repository and then
     * triggers the first load. Any code that reads videoItems or videoManager therefore depends on
     * this having run.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        styleToolbarTitle();
        ActivityHelper.applyFont(this, retryButton);

        videoItems = new ArrayList<>();
        videoManager = new ThemeRepository();
        loadVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home arrow acts like the back button. The event is still passed on to super.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * When offline support is on and there is no connection, the retry panel is shown and the
     * cached list is loaded as well. Without offline support, having no connection only shows the
     * retry panel.
     */
    public void loadVideos() {
        if (MyApplication.isOfflineSupported) {
            if (videoManager.checkConnectivity(this, false)) {
                DebugLog.logDebug("WWW", "Yes Connected Fragment");
                new LoadDataTask().execute();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                DebugLog.logDebug("WWW", "Not Connected Fragment");
                loadOfflineData();
            }
            return;
        }
        if (videoManager.checkConnectivity(this, false)) {
            retryLayout.setVisibility(View.GONE);
            new LoadDataTask().execute();
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    public void loadOfflineData() {
        DebugLog.logDebug("WWW", "manageOfflineCatData() called");
        // A null cache name means nothing was cached. Only the loading overlay is hidden then, and
        // the list is left unchanged.
        String cacheName = JsonCache.loadCacheName();
        if (cacheName != null) {
            ArrayList<FileInfo> items = this.videoItems;
            if (items == null) {
                this.videoItems = new ArrayList<>();
            } else {
                items.clear();
            }
            // The cached items are read from the "data" entry of the named cache.
            this.videoItems.addAll(JsonCache.loadCacheList(cacheName, "data"));
            if (this.videoItems.size() > 0) {
                this.retryLayout.setVisibility(View.GONE);
                setupAdapter();
            } else {
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the toolbar's child TextView whose text equals the title, sets it to 18 sp in Roboto
     * Medium, and stops at the first match. If no child matches, nothing changes.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View view = this.toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyRobotoFont(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Sets each item's flags from disk. An item is completed only when its file exists and its
     * length equals the expected size, so 3,000,000 bytes against 5,000,000 leaves it
     * downloadable.
     */
    public void refreshItemStates() {
        for (int i = 0; i < this.videoItems.size(); i++) {
            File file = new File(this.videoItems.get(i).getLocalPath());
            DebugLog.logDebug("TTTA", "VideoFile = " + this.videoItems.get(i).getLocalPath());
            DebugLog.logDebug("TTTA", "VideoFile.exists() = " + file.exists());
            DebugLog.logDebug("TTTA", "VideoFile.length() = " + file.length() + " size : " + this.videoItems.get(i).getSize());
            DebugLog.logDebug("TTTA", "*** VideoFile.name() = " + file.getName());
            // fileName is overwritten with the file's name. All later lookups by fileName match
            // against this value.
            this.videoItems.get(i).setFileName(file.getName());
            if (!file.exists() || file.length() != this.videoItems.get(i).getSize()) {
                DebugLog.logDebug("TTTA", "VideoFile.exists() NOT");
                this.videoItems.get(i).setDownloading(false);
                this.videoItems.get(i).setCompleted(false);
            } else {
                this.videoItems.get(i).setDownloading(false);
                this.videoItems.get(i).setCompleted(true);
            }
            // Items still in the download queue take their queued state
            ArrayList<Setting> queue = AdManager.videoProgress;
            if (queue != null && queue.size() > 0) {
                for (int j = 0; j < AdManager.videoProgress.size(); j++) {
                    if (AdManager.videoProgress.get(j).key.equals(this.videoItems.get(i).getFileName())) {
                        // A queued entry overrides the disk state with its downloading and completed
                        // flags.
                        this.videoItems.get(i).setDownloading(AdManager.videoProgress.get(j).downloading);
                        this.videoItems.get(i).setCompleted(AdManager.videoProgress.get(j).completed);
                    }
                }
            }
        }
    }

    /**
     * refreshItemStates runs before the adapter is built, so the first draw already shows the
     * correct downloaded, downloading and downloadable state for each card.
     */
    public void setupAdapter() {
        DebugLog.logDebug("TTT", "settingAdapter() called");
        refreshItemStates();
        DebugLog.logDebug("TTT", "settingAdapter -->> mVideoCommunityData Loop");
        if (this.videoItems.size() > 0) {
            this.retryLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager is created on each setup, and the card lookups use
            // whichever one is current.
            this.layoutManager = new PickerLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new CommunityAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.retryLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the video list off the main thread and builds the adapter on the main thread
     * afterwards.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false when the fetch finds no connection or returns no items, and the post step
         * then shows the no-video message.
         */
        public boolean hasData = false;

        @Override
        public Void doInBackground(Void... params) {
            DebugLog.logDebug("LoadDataTask", "doInBackground()");
            // Connectivity is checked again here because it can change between the click and the
            // moment the task runs.
            if (videoManager.checkConnectivity(VideoCommunityActivity.this, false)) {
                ArrayList<FileInfo> listVideo = videoManager.getVideos();

                if (listVideo != null && listVideo.size() > 0) {
                    // The current list is replaced only when the fetch returned at least one item.
                    videoItems.clear();
                    videoItems.addAll(listVideo);
                    hasData = true;
                } else {
                    hasData = false;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            DebugLog.logDebug("LoadDataTask", "onPostExecute()");
            if (hasData) {
                setupAdapter();
            } else {
                loadingLayout.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            DebugLog.logDebug("LoadDataTask", "onPreExecute()");
            recyclerView.setVisibility(View.VISIBLE);
            // The activity's list is replaced with a fresh empty one before the fetch. Until
            // setupAdapter runs again, lookups by file name search this empty list.
            videoItems = new ArrayList<>();
            videoItems.clear();
        }
    }
}
