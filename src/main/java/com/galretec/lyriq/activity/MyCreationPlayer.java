/*
 * Plays the videos the media store lists under FileUtils.baseDir as a looping playlist, and offers
 * share buttons for the current file. When the launching intent carries the community extra, it
 * uses the community folder instead. onCreate binds the views and builds the list through
 * initPlayback and loadVideos. It registers the surface callback only when that list is non-empty,
 * and surfaceCreated then builds the player through preparePlayer. videoIndex, videoPath and
 * mediaPlayer are shared state: playCurrentVideo and playNextVideo move the index and path,
 * preparePlayer replaces the player, and releasePlayer nulls it. Completion chains into the next
 * video, and positions are stored per media id through PlaybackHistory.
 */
package com.galretec.lyriq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.videoplayer.ResizeSurfaceView;
import com.quiksuper.bestvideomaker.R;

import app.media.MediaRefresher;
import app.media.PlaybackHistory;
import app.media.ScreenMetrics;
import app.media.VideoController;
import app.model.FileEntry;
import app.util.AdManager;
import app.util.AppDirs;
import app.util.DebugLog;
import app.util.FileUtils;
import app.util.PreferenceHelper;
import app.util.ActivityHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCreationPlayer
        extends Activity
        implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        VideoController.PlayerControl,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener {
    /**
     * Null whenever no player exists: before the first surfaceCreated and after releasePlayer or
     * onBackPressed. Most methods check for null before using it.
     */
    public MediaPlayer mediaPlayer;
    public ResizeSurfaceView videoSurface;
    /**
     * Extras bundle read from the intent under "video_info"; it supplies the start index and the
     * preview flag, and may be null.
     */
    public Bundle videoInfo;
    /**
     * Entries read from the media store by loadVideos. After initPlayback, playlist points to this
     * same list when a video_info bundle was passed.
     */
    public ArrayList<FileEntry> videoList;
    public View loadingView;
    public ImageButton playPauseButton;
    /**
     * Position in playlist of the video now playing; playNextVideo briefly sets it to -1 to wrap
     * around.
     */
    public int videoIndex;

    // Back and share buttons
    public ImageView backButton, shareWhatsAppButton, shareFbButton, shareInstaButton,
            shareYoutubeButton, shareTikTokButton, shareMoreButton;
    public VideoController mediaController;
    public List<FileEntry> playlist = new ArrayList<>();
    public boolean isFromPreview;
    /**
     * Set when a video ends and cleared once a video is prepared or started; reported through
     * isCompleted.
     */
    public boolean completed;
    public View videoContainer;
    public String videoPath;
    /**
     * Dimensions recorded in onPrepared. They stay 0 until then, which keeps both resize handlers
     * from laying out the surface early.
     */
    public int currentVideoHeight;
    public int currentVideoWidth;
    /**
     * Scale mode passed to the surface layout when the configuration changes.
     */
    public String videoScale = "100%";
    public boolean isFromCommunity = false;
    public File communityFile;

    /**
     * Wires each share button and the back button to onClick, and makes a tap on the video area
     * show or hide the play button. It also registers the surface callback. onCreate calls this
     * only when videos were found, so without videos no surface callback ever creates a player.
     */
    public final void setupListeners() {
        backButton.setOnClickListener(this);
        shareWhatsAppButton.setOnClickListener(this);
        shareFbButton.setOnClickListener(this);
        shareInstaButton.setOnClickListener(this);
        shareYoutubeButton.setOnClickListener(this);
        shareTikTokButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);

        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (playPauseButton.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                } else {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch event unconsumed for other handlers.
                return false;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause(MyCreationPlayer.this, playPauseButton);
            }
        });

        // Registering this activity here is what later drives surfaceCreated, which builds the
        // player.
        videoSurface.getHolder().addCallback(this);
    }

    /**
     * Flips between play and pause, then refreshes the icon from the player's new state; does
     * nothing while no player exists.
     */
    public final void togglePlayPause(Context mContext, ImageButton playPauseButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayPauseIcon(mContext, playPauseButton);
        }
    }

    public final void updatePlayPauseIcon(Context mContext, ImageButton imageButton) {
        if (mediaPlayer != null) {
            // The icon shows the action the current state allows: pause while playing, play while
            // stopped.
            imageButton.setImageResource(mediaPlayer.isPlaying() ? R.drawable.icon_pause_player : R.drawable.icon_play_player);
        }
    }

    public final void bindViews() {
        videoSurface = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        playPauseButton = findViewById(R.id.ibPlayPauseVideo);

        backButton = findViewById(R.id.ivIconBackFromMyCreation);
        shareWhatsAppButton = findViewById(R.id.ivVideoShareWhatsApp);
        shareFbButton = findViewById(R.id.ivVideoShareFb);
        shareInstaButton = findViewById(R.id.ivVideoShareInsta);
        shareYoutubeButton = findViewById(R.id.ivVideoShareYoutube);
        shareTikTokButton = findViewById(R.id.ivVideoShareTikTok);
        shareMoreButton = findViewById(R.id.ivVideoShareMore);
    }

    public final void initPlayback() {
        // Only the presence of the extra matters, not its value.
        isFromCommunity = getIntent().hasExtra("is_from_video_community");
        videoList = new ArrayList<>();
        videoList.clear();
        DebugLog.logDebug("CLICKPOS", "val : " + getIntent().hasExtra("is_from_video_community") + "::" + FileUtils.baseDir.getAbsolutePath());

        // Picks the folder to scan: the community directory in community mode, also kept in
        // communityFile, otherwise FileUtils.baseDir.
        loadVideos(isFromCommunity ? (communityFile = new File(new AppDirs().getVideoCommunityDir())).getAbsolutePath() : FileUtils.baseDir.getAbsolutePath());
        videoInfo = getIntent().getBundleExtra("video_info");
        // Without a video_info bundle the list is still loaded, but playlist, videoIndex and
        // videoPath keep their defaults.
        if (videoList.size() > 0) {
            if (videoInfo != null) {
                playlist = videoList;
                // The index is used as given, so it must fall inside the freshly loaded list or
                // the get below throws.
                videoIndex = videoInfo.getInt("video_index");
                videoPath = playlist.get(videoIndex).filePath;
                isFromPreview = videoInfo.getBoolean("is_from_preview");
                if (videoPath != null && videoPath != "") {
                    // Asks the media store to rescan the chosen file before it plays.
                    MediaRefresher.refresh(this, new File(videoPath));
                }
            }
        } else {
            // With no videos found, this dialog cannot be cancelled and its button is the only way
            // out.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Callers that came from the preview are not sent to the creations list; all
                    // others are, and the player then closes.
                    if (videoInfo == null || !videoInfo.getBoolean("is_from_preview", false)) {
                        startActivity(new Intent(MyCreationPlayer.this, MyCreationActivity.class));
                    }
                    finish();
                }
            });
            builder.show();
        }
    }

    public final void loadBannerAd() {
        new AdManager().showBannerInLayoutId(this, R.id.frmlAdBottomContainer);
    }

    /**
     * Saves the position of the video being left, then advances. At the end of the list it sets
     * the index to -1 and calls itself. The -1 fails the range check, so nothing is saved twice,
     * and 0 < size then starts the first video. Example with 3 videos at index 2: item 2's
     * position is saved, the index becomes -1, and the recursive call plays index 0.
     */
    public void playNextVideo() {
        if (playlist != null) {
            // An empty playlist closes the screen instead of playing.
            if (playlist.size() == 0) {
                finish();
                return;
            }
            if (videoIndex >= 0 && videoIndex < playlist.size()) {
                PlaybackHistory.savePosition(this, mediaPlayer.getCurrentPosition(), "" + playlist.get(videoIndex).getId());
            }
        }
        if (videoIndex + 1 < playlist.size()) {
            videoIndex++;
            playCurrentVideo();
        } else {
            videoIndex = -1;
            playNextVideo(); // Loop back to the first video
        }
    }

    /**
     * Marks the video as played, takes its path, has the media store rescan it, and builds a new
     * player for it.
     */
    public final void playCurrentVideo() {
        PlaybackHistory.markPlayed(this, true, "" + playlist.get(videoIndex).getId());
        videoPath = playlist.get(videoIndex).getFilePath();
        playlist.get(videoIndex).getDisplayName();
        MediaRefresher.refresh(this, new File(videoPath));
        preparePlayer();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * reset before release returns the player to idle. Nulling the field lets the null checks
     * elsewhere see that no player exists.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces any previous player with a fresh one for videoPath and prepares it synchronously.
     * The call blocks until the file is ready or fails.
     */
    public final void preparePlayer() {
        releasePlayer();
        // Keeps the screen awake while this window shows playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        // The size listener is set before preparing so that size reports reach onVideoSizeChanged.
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // onPrepared hides the loading view again.
        loadingView.setVisibility(View.VISIBLE);
        try {
            DebugLog.logDebug("VideoPlayer", "" + Uri.parse(videoPath));
            mediaPlayer.setDataSource(this, Uri.parse(videoPath));
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
        } catch (NullPointerException e) {
            DebugLog.logInfo("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IOException e) {
            DebugLog.logInfo("EXCEPTION ", " IOException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            finish();
        } catch (IllegalStateException e) {
            DebugLog.logInfo("EXCEPTION ", " IllegalStateException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (SecurityException e) {
            DebugLog.logInfo("EXCEPTION ", " SecurityException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IllegalArgumentException e) {
            DebugLog.logInfo("EXCEPTION ", " IllegalArgumentException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Attaches the surface on the normal path; surfaceCreated attaches it again once the
        // surface exists.
        mediaPlayer.setDisplay(videoSurface.getHolder());
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Stores where the viewer stopped, then stops and frees the player. It then opens the screen
     * the user came from: the creations list in preview mode, the community screen in community
     * mode, or neither before finishing.
     */
    @Override
    public void onBackPressed() {
        DebugLog.logDebug("TAG", "OnBackPress Call : " + mediaController + " :: " + isFromPreview);
        if (playlist != null && videoIndex >= 0 && videoIndex < playlist.size()) {
            PlaybackHistory.savePosition(this, mediaPlayer.getCurrentPosition(), "" + playlist.get(videoIndex).getId());
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        if (isFromPreview) {
            // Resets the slideshow category and page before returning to the creations list from a
            // preview.
            PreferenceHelper.getSlideshowPrefs(this).putString("pref_key_last_cat", "Trending");
            PreferenceHelper.getSlideshowPrefs(this).putInt("pref_key_last_page", 0);
            Intent intent = new Intent(this, MyCreationActivity.class);
            intent.putExtra("is_from_preview", true);
            startActivity(intent);
        } else if (isFromCommunity) {
            DebugLog.logDebug("TAG", "else  if is from video community");
            startActivity(new Intent(this, VideoCommunityActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each share button passes the target app's package name and display name from string
        // resources to shareVideo; the last case shares with no package filter.
        switch (v.getId()) {
            case R.id.ivIconBackFromMyCreation:
                onBackPressed();
                break;
            case R.id.ivVideoShareWhatsApp:
                shareVideo(getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
                break;
            case R.id.ivVideoShareFb:
                shareVideo(getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
                break;
            case R.id.ivVideoShareInsta:
                shareVideo(getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
                break;
            case R.id.ivVideoShareYoutube:
                shareVideo(getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
                break;
            case R.id.ivVideoShareTikTok:
                shareVideo(getResources().getString(R.string.tiktok_package), getResources().getString(R.string.tiktok));
                break;
            case R.id.ivVideoShareMore:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");

                // The shared text promotes the app through its own package name, and the video
                // goes as a file Uri in EXTRA_STREAM.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ": " + getString(R.string.get_free_) + getString(R.string.app_name) + " at here : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));

                startActivity(Intent.createChooser(shareIntent, "Share video via"));
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion sets the flag and moves on, so the playlist keeps looping until the user
        // leaves.
        completed = true;
        playNextVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Skipped until onPrepared has recorded the video size; otherwise it refits the surface to
        // the new screen size using videoScale.
        if (currentVideoWidth > 0 && currentVideoHeight > 0) {
            videoSurface.applyLayout(ScreenMetrics.getWidth(this), ScreenMetrics.getHeight(this), currentVideoWidth, currentVideoHeight, videoScale);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        // Installs a VM policy with no checks enabled, replacing the current one, so the file Uris
        // built with Uri.fromFile can be passed in the share intents.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_activity_video_player);
        try {
            MyApplication.getInstance().clearCaches();
            // Triggers a media scan of FileUtils.baseDir so new files show up in the query in
            // loadVideos. KitKat and later use the scan-file broadcast, older versions the
            // media-mounted one, and any failure here is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent2.setData(Uri.fromFile(FileUtils.baseDir));
                sendBroadcast(intent2);
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + FileUtils.baseDir)));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Resets the shared MyApplication flags and tag.
        MyApplication.initialized = false;
        MyApplication.loading = false;
        MyApplication.processing = false;
        MyApplication.currentTag = "";
        bindViews();
        initPlayback();
        // Listeners, and with them the surface callback, are attached only when there is something
        // to play; otherwise only the dialog from initPlayback shows.
        if (videoList.size() > 0) {
            setupListeners();
        }
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity is destroyed; releasePlayer does nothing if the
        // player is already null.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses here only when the screen is off; otherwise surfaceDestroyed pauses playback if
        // the surface goes away.
        boolean screenOff = false;
        // isInteractive exists from API 20; older versions use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOff = !((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
        } else {
            screenOff = !((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
        if (screenOff && mediaPlayer != null) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.icon_play_player);
        }
    }

    /**
     * Hides the loading view, clears the completion flag and records the video size. It then locks
     * the orientation to match that size before starting playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        completed = false;
        currentVideoHeight = mp.getVideoHeight();
        currentVideoWidth = mp.getVideoWidth();

        // Wider than tall picks sensor landscape; square or taller picks portrait. Example:
        // 1920x1080 gives landscape, 1080x1080 gives portrait.
        if (currentVideoWidth > currentVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mediaPlayer.start();
        // The completion listener is set once playback starts, so each finished video chains to
        // playNextVideo.
        mediaPlayer.setOnCompletionListener(this);
        if (playlist != null && playlist.size() > 0) {
            long historyTime = PlaybackHistory.getSavedPosition(this, "" + playlist.get(videoIndex).getId());
            DebugLog.logInfo("vieoLastPlayTrack", ":" + PlaybackHistory.getHistoryInfo(this));
            if (!(historyTime == -1 || historyTime == 0 || mediaPlayer.getDuration() < 1000)) {
                PlaybackHistory.getHistoryInfo(this);
            }
        }
        for (MediaPlayer.TrackInfo info : mediaPlayer.getTrackInfo()) {
            info.getTrackType();
        }
    }

    /**
     * Each resume leaves the video paused with the play icon shown, so playback continues only
     * after the user taps play.
     */
    @Override
    public void onResume() {
        super.onResume();
        // If no player exists yet, the pause call throws on the null field and the catch ignores
        // it, so the button is left unchanged.
        try {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.icon_play_player);
            if (playPauseButton.getVisibility() == View.GONE) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns false so activity-level touches are never consumed; taps on the video go to the
        // container's listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Ignored until onPrepared has stored both dimensions. The layout then fits the player's
        // current video size into the container at 100% scale.
        if (currentVideoHeight > 0 && currentVideoWidth > 0) {
            videoSurface.applyLayout(videoContainer.getWidth(), videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "100%");
            videoSurface.computeBounds(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void pause() {
        // Part of the controller interface; like seekTo and start below, it does nothing without a
        // player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // A manual start clears the completion flag.
            completed = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Creates the player lazily the first time the surface exists; in either case the current
        // player is attached to the new surface.
        if (mediaPlayer == null) {
            preparePlayer();
            DebugLog.logInfo("SURFACE_", "SURFACE_");
        }
        mediaPlayer.setDisplay(videoSurface.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            // Detaching the display stops the player drawing to a surface that is going away;
            // surfaceCreated attaches it again.
            mediaPlayer.pause();
            mediaPlayer.setDisplay((SurfaceHolder) null);
        }
    }

    /**
     * Sends the video at videoPath as a file Uri, with subject, promo text and title. A null
     * package opens a general chooser, and an installed package limits the chooser to that app.
     * Otherwise a toast asks the user to install appName.
     */
    public void shareVideo(String packageName, String appName) {
        DebugLog.logDebug("SHAREP", "path : " + videoPath + " p : " + packageName + " a : " + appName);
        File file = new File(videoPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + getString(R.string.app_name) + " at here : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TITLE, videoPath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else if (isPackageInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills videoList from the external video store with rows whose DATA path contains sdCardDir,
     * newest DATE_TAKEN first. Only files that still exist on disk are kept. For sdCardDir D the
     * pattern is %D%, so files in subfolders of D match too.
     */
    public void loadVideos(String sdCardDir) {
        videoList.clear();
        String[] projection = new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DISPLAY_NAME};

        Uri allVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = getContentResolver().query(allVideosUri, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + sdCardDir + "%"}, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
        DebugLog.logDebug("VideoPlayer", "Cursor Size Player : " + cursor.getCount());

        try {
            // An empty result leaves no row to read, so the first read throws. The catch closes
            // the cursor and the list stays empty, which initPlayback treats as no videos.
            cursor.moveToFirst();
            do {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                // Rows whose file was deleted but is still listed in the store are skipped.
                if (new File(data).exists()) {
                    DebugLog.logDebug("ISFROMCOM", " val : " + isFromCommunity + " :: " + !data.contains("VideoCommunityDir"));
                    // Community videos are only listed when opened from the video community; saved
                    // videos as my creations lists them, without game_capturing files
                    if (isFromCommunity) {
                        videoList.add(new FileEntry(data, fileId, fileName));
                    } else if (!data.contains("VideoCommunityDir") && !fileName.startsWith("game_capturing")) {
                        videoList.add(new FileEntry(data, fileId, fileName));
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means it is not installed.
     */
    public final boolean isPackageInstalled(String str, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
