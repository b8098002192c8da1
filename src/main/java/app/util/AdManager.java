/*
 * Shows AdMob interstitial and adaptive banner ads and routes screen navigation around the
 * interstitial. A caller passes a screen code to setPendingAction: if an interstitial is loaded it
 * is shown, and the listener attached in loadInterstitial opens that screen in onAdClosed;
 * otherwise the screen opens at once. Either way a new interstitial is then loaded, so the static
 * interstitial object is replaced after each use. Banners share one adaptive size and one ad
 * request, both cached in static fields on first use.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import app.download.DownloadTask;
import app.download.VideoDownloadTask;
import app.model.Preference;
import app.model.Setting;
import app.music.store.MediaRecord;
import app.music.store.SongDownloadState;

import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.MyCreationActivity;
import com.galretec.lyriq.activity.MyCreationPlayer;
import com.galretec.lyriq.activity.UnityPlayerActivity;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

public class AdManager {
    public static InterstitialAd interstitial = null;
    public static AdRequest adRequest = null;
    public static AdSize adSize = null;

    /**
     * Each download kind (theme, song, video) has its own queue, progress list and current index,
     * all static so they last as long as the loaded class.
     */
    public static ArrayList<DownloadTask> themeQueue = new ArrayList<DownloadTask>();
    public static ArrayList<Preference> themeProgress = new ArrayList<Preference>();
    public static int themeQueueIndex = 0;
    public static ArrayList<SongDownloadState> songProgress = new ArrayList<SongDownloadState>();
    public static ArrayList<MediaRecord> songQueue = new ArrayList<MediaRecord>();
    public static int songQueueIndex = 0;
    public static ArrayList<VideoDownloadTask> videoQueue = new ArrayList<VideoDownloadTask>();
    public static ArrayList<Setting> videoProgress = new ArrayList<Setting>();
    public static int videoQueueIndex = 0;
    public static boolean fromUnityPreview = false;
    public static String KEY_FROM_UNITY_PREVIEW = "isfromunitypreviewscreen";
    public static String KEY_FROM_MAIN_HOME = "isfrommainhomescreen";


    /**
     * Holds the latest code passed to setPendingAction; onAdClosed reads it only when the ad
     * closes, so a second call made while an ad is on screen changes where the user lands.
     */
    public static int pendingAction;
    // 101: main screen, 102: my creations, 103: creation player
    public static void setPendingAction(int action) {
        // Stored before show() because navigation after a shown ad happens later in the listener.
        // Example: setPendingAction(102) with no loaded ad opens MyCreationActivity at once and
        // starts loading an interstitial for the next call. A code outside 101 to 103 opens
        // nothing but still triggers the load.
        pendingAction = action;

        // interstitial stays null until loadInterstitial first runs, so the first call always
        // navigates directly; isLoaded is also false while a load is in flight or after it failed.
        if(interstitial != null && interstitial.isLoaded()) interstitial.show();
        else {
            switch (action) {
                case 101:
                    openMainScreen();
                    break;
                case 102:
                    openMyCreationActivity();
                    break;
                case 103:
                    openCreationPlayerFromPreview();
                    break;
            }

            loadInterstitial();
        }
    }
    public static int getPendingAction(){
        return pendingAction;
    }

    /**
     * Aliases used by the interstitial listener; they run the same navigation as the direct calls
     * in setPendingAction.
     */
    public static void openMainActivity(){
        openMainScreen();
    }
    public static void openCreationPlayer(){
        openCreationPlayerFromPreview();
    }


    public static AdRequest createAdRequest(){
        AdRequest.Builder builder;
        // Both branches build the same plain request; the debug branch only adds a test-device
        // configuration, which is set globally on MobileAds rather than on this one request.
        if(DebugLog.enabled){
            // Debug builds mark this device as a test device, so it gets test ads only.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("A47A49282BF16A1ADA713AC1D1BB3AE6")).build());
            builder = new AdRequest.Builder();
        } else {
            builder = new AdRequest.Builder();
        }
        return builder.build();
    }
    /**
     * Every navigation helper starts from the static UnityPlayerActivity.instance, so it needs that
     * activity instance to be set and live.
     */
    public static void openMainScreen(){
        UnityPlayerActivity.instance.startActivity(new Intent(UnityPlayerActivity.instance, MainActivity.class));
    }
    public static void openMyCreationActivity(){
        Intent intent = new Intent(UnityPlayerActivity.instance, MyCreationActivity.class);
        UnityPlayerActivity.instance.startActivity(intent);
    }
    public static void openCreationPlayerFromPreview(){
        Intent intent = new Intent(UnityPlayerActivity.instance, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        // The extras are nested in a Bundle stored under "video_info", so the receiving screen
        // must read that bundle first to find is_from_preview and video_index 0.
        bundle.putBoolean("is_from_preview", true);
        bundle.putInt("video_index", 0);
        intent.putExtra("video_info", bundle);
        UnityPlayerActivity.instance.startActivity(intent);
    }
    public static void loadInterstitial(){
        // Each call builds a fresh InterstitialAd on the application context and drops the
        // reference to the previous one.
        interstitial = new InterstitialAd(MyApplication.getInstance());
        interstitial.setAdUnitId(MyApplication.getInstance().getString(R.string.admob_interstitial));

        interstitial.loadAd(AdManager.createAdRequest());

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Uses the same codes as setPendingAction, read at close time rather than at show
                // time.
                switch (AdManager.getPendingAction()) {
                    case 101:
                        AdManager.openMainActivity();
                        break;
                    case 102:
                        AdManager.openMyCreationActivity();
                        break;
                    case 103:
                        AdManager.openCreationPlayer();
                        break;
                }

                // Reloading here keeps an ad ready for the next setPendingAction call.
                AdManager.loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    public void showBannerInLayoutId(Activity context, int bannerHolderId){
        FrameLayout bannerHolder = (FrameLayout)context.findViewById(bannerHolderId);

        // The size is computed once, from the first activity's width, and reused by every later
        // banner even if the holder width or orientation differs.
        if(adSize == null) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            // Holder width is 0 before layout, so the screen width is used instead. Example: 1080
            // px at density 2.75 gives 392.7, truncated to 392 dp.
            float adWidthPixels = bannerHolder.getWidth();
            if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        // Clearing first makes a repeat call replace the old banner instead of stacking a second
        // one.
        bannerHolder.removeAllViews();
        // Reserving the ad's height up front keeps the surrounding layout from shifting when the
        // ad arrives.
        bannerHolder.setMinimumHeight(adSize.getHeightInPixels(context));

        // One request object is built lazily and shared by every banner load.
        if(AdManager.adRequest == null) AdManager.adRequest = AdManager.createAdRequest();

        AdView banner = new AdView(context); // Initialize the adview
        banner.setAdUnitId(context.getString(R.string.admob_adaptive_banner));
        bannerHolder.addView(banner);
        banner.setAdSize(adSize);
        banner.loadAd(AdManager.adRequest);
    }

    public void showBannerInView(Activity context, View view){
        // Same steps as showBannerInLayoutId, but the holder is passed in directly; it must be a
        // FrameLayout or this cast throws ClassCastException.
        FrameLayout bannerHolder = (FrameLayout) view;

        if(adSize == null) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = bannerHolder.getWidth();
            if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        bannerHolder.removeAllViews();
        bannerHolder.setMinimumHeight(adSize.getHeightInPixels(context));

        if(AdManager.adRequest == null) AdManager.adRequest = AdManager.createAdRequest();

        AdView banner = new AdView(context); // Initialize the adview
        banner.setAdUnitId(context.getString(R.string.admob_adaptive_banner));
        bannerHolder.addView(banner);
        banner.setAdSize(adSize);
        banner.loadAd(AdManager.adRequest);
    }
}
