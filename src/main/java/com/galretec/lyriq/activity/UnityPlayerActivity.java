/*
 * Hosts a Unity player as the whole screen and forwards lifecycle, focus, configuration, key and
 * touch events to it. On each resume it also checks the write-external-storage permission, asking
 * the system and, once the user has refused with no further prompt, offering app settings or exit;
 * three boolean flags track that cycle. The activity registers itself on three listener proxies
 * and relays their download events to screens held in static MyApplication fields, skipping any
 * that are null. It also stores itself in static fields at creation.
 */
package com.galretec.lyriq.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.music.listener.DownloadListenerProxy;
import app.listener.ListenerProxy;
import app.music.store.ListenerRelay;
import app.util.DebugLog;
import app.util.PreferenceHelper;
import app.gallery.adapter.StoragePermissionHelper;

public class UnityPlayerActivity extends AppCompatActivity implements DownloadListenerProxy.Callback, ListenerRelay.Listener, ListenerProxy.Listener {
    /**
     * Set in onCreate and not cleared in this class, so other code can reach the current Unity
     * host through it.
     */
    public static UnityPlayerActivity instance;
    public static Context appContext;
    public UnityPlayer unityPlayer;
    public DownloadListenerProxy downloadProxy = new DownloadListenerProxy();

    /**
     * Set once the user refused and the system will no longer show a rationale; from then on
     * onResume asks again only after a settings visit.
     */
    public boolean permissionRequestDenied = false;
    /**
     * Set by onResume while openingSettings is true; the following resume then re-checks the
     * permission and clears both flags.
     */
    public boolean waitingForSettings = false;
    /**
     * Set when the settings screen is opened from the exit dialog.
     */
    public boolean openingSettings = false;

    public ListenerRelay listenerRelay = new ListenerRelay();
    public ListenerProxy listenerProxy = new ListenerProxy();

    /**
     * Song results and progress go to the online music screen if one is registered; otherwise they
     * are dropped.
     */
    @Override
    public void onSongDownloaded(int requestId, String key, String result) {
        if (MyApplication.onlineMusicActivity != null) {
            MyApplication.onlineMusicActivity.updateFragmentItem(requestId, key, result);
        }
    }

    @Override
    public void onSongProgress(int requestId, String key, float progress) {
        if (MyApplication.onlineMusicActivity != null) {
            MyApplication.onlineMusicActivity.updateFragmentProgress(requestId, key, progress);
        }
    }

    // Setup activity layout
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each creation resets the saved slideshow category to "Trending" and the saved page to 0.
        PreferenceHelper.getSlideshowPrefs(this).putString("pref_key_last_cat", "Trending");
        PreferenceHelper.getSlideshowPrefs(this).putInt("pref_key_last_page", 0);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        appContext = this;
        instance = this;

        // This activity becomes the listener of all three proxies before the Unity player is
        // created.
        downloadProxy.setListener(this);
        listenerRelay.setListener(this);
        listenerProxy.setListener(this);

        unityPlayer = new UnityPlayer(this);
        // The player view is the entire content and takes focus so key events reach it.
        setContentView(unityPlayer);

        unityPlayer.requestFocus();
    }

    // Quit Unity
    @Override
    public void onDestroy() {
        // Unity is shut down before the activity's own teardown.
        unityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override
    public void onPause() {
        super.onPause();
        unityPlayer.pause();
    }

    // Resume Unity
    @Override
    public void onResume() {
        super.onResume();
        unityPlayer.resume();
        // From Android 6.0 storage permission is granted at run time; below that it comes with
        // installation, so storage is set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: on a first resume neither flag blocks, so the system prompt appears; after
            // a permanent refusal only the resume following a settings visit retries.
            if (!permissionRequestDenied || waitingForSettings) {
                waitingForSettings = false;
                openingSettings = false;
                requestStoragePermission(false);
            }
        } else {
            StoragePermissionHelper.setUpStorage(this);
        }

        // Runs after the check, so the first resume back from settings only sets
        // waitingForSettings; the request happens on the resume after that.
        if (openingSettings) {
            waitingForSettings = true;
        }

    }

    /**
     * If already granted, storage is set up. Otherwise isExit false asks through the system dialog
     * with request code 123, answered in onRequestPermissionsResult; isExit true shows a
     * non-cancelable dialog whose buttons open app settings or finish the activity.
     */
    public void requestStoragePermission(boolean isExit) {
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        int permsRequestCode = 123;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            StoragePermissionHelper.setUpStorage(this);
        } else {
            if (isExit) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                alertDialog.setTitle("Necessary permission");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Allow Required Permission");
                alertDialog.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
                alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, perms, permsRequestCode);
            }
        }
    }

    public final void openAppSettings() {
        openingSettings = true;
        // Opens this app's details screen in the system settings, with request code 111.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 111);
    }

    /**
     * Only a denial for request 123 where no rationale would be shown, as after "don't ask again",
     * records the refusal and shows the exit dialog; a plain denial leaves the flag false, so the
     * next resume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionRequestDenied = true;
                    requestStoragePermission(true);
                }
            }
        }
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection for multiple key events.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return unityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key, touch and generic motion events all go to Unity, and its return value is reported
        // as whether the event was handled.
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    /**
     * Video progress, results and errors go to the video community screen when it is registered;
     * the log lines show which branch ran.
     */
    @Override
    public void onProgress(int requestId, String key, float progress) {
        DebugLog.logDebug("MMM", "onVideoProgress() called");
        if (MyApplication.videoCommunityActivity != null) {
            DebugLog.logDebug("MMM", "MyApplication.OnlineVideoActivityInstance != null");
            MyApplication.videoCommunityActivity.onDownloadProgress(requestId, key, progress);
        } else {
            DebugLog.logDebug("MMM", "MyApplication.OnlineVideoActivityInstance == null");
        }
    }

    /**
     * Start of this download channel is reported to the video community screen, which marks the
     * item as downloading.
     */
    @Override
    public void onStart(String key) {
        if (MyApplication.videoCommunityActivity != null) {
            MyApplication.videoCommunityActivity.markDownloadStarted(key);
        }
    }

    /**
     * This event and the theme start, progress and finish events go to both the main and the
     * category screen, each null-checked separately, so either, both or neither can receive them.
     */
    @Override
    public void onComplete(int requestId, String key, String result) {
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.markDownloadDone(requestId, key, result);
        }
        if (MyApplication.anyCategoryActivity != null) {
            MyApplication.anyCategoryActivity.markDownloadDone(requestId, key, result);
        }
    }

    @Override
    public void onResult(int requestId, String key, String result) {
        // The active-download flag is cleared before the screen check, so it resets even when no
        // video screen is registered.
        MyApplication.videoDownloadActive = false;
        if (MyApplication.videoCommunityActivity != null) {
            MyApplication.videoCommunityActivity.onDownloadFinished(requestId, key, result);
        }
    }

    @Override
    public void onThemeDownloadStart(String key) {
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.startDownload(key);
        }
        if (MyApplication.anyCategoryActivity != null) {
            MyApplication.anyCategoryActivity.markDownloadStarted(key);
        }
    }

    @Override
    public void onThemeDownloadProgress(int requestId, String key, float progress) {
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.updateDownloadProgress(requestId, key, progress);
        }
        if (MyApplication.anyCategoryActivity != null) {
            MyApplication.anyCategoryActivity.updatePageProgress(requestId, key, progress);
        }
    }


    @Override
    public void onError(String key) {
        // As in onResult, the flag is cleared whether or not the video screen is present.
        MyApplication.videoDownloadActive = false;
        if (MyApplication.videoCommunityActivity != null) {
            MyApplication.videoCommunityActivity.handleTimeout(key);
        }
    }

    /**
     * The key goes to the main screen's handleTimeOut and to the category screen's resetDownloads.
     */
    @Override
    public void onFinish(String key) {
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.handleTimeOut(key);
        }
        if (MyApplication.anyCategoryActivity != null) {
            MyApplication.anyCategoryActivity.resetDownloads(key);
        }
    }

}
