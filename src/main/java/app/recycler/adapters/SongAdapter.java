/*
 * Binds the fragment's themes list of Options into rows showing a thumbnail, a name, a download
 * count and the combined bundle and song size. The item's downloaded and downloading flags choose
 * whether a download button, a progress ring or neither is shown. The same state is stored as
 * "1"/"0" tags, which the thumbnail click reads back. The download, thumbnail and apply clicks
 * each fill in local song and bundle paths under the theme song directory, then call
 * fragment.onThemeSelected, where true requests a download. Sharing builds a plain-text intent,
 * either through a chooser or aimed at one installed package.
 */
package app.recycler.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.Options;
import app.theme.ui.OnlineThemeFragment;
import app.util.AppDirs;
import app.util.DebugLog;
import app.util.ActivityHelper;

import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows and the item count come from this fragment's themes list.
     */
    public OnlineThemeFragment fragment;

    public int lastAnimatedPosition = -1;

    public AppDirs storage;


    public SongAdapter(ArrayList<Options> items, OnlineThemeFragment fragment) {
        this.fragment = fragment;
        // Supplies the theme song directory used to build every local path in the click handlers.
        storage = new AppDirs();

        // Animation
        AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slide_out_bottom);

    }



    @Override
    public int getItemCount() {
        // Read live from the fragment, so any change to themes must be followed by a notify call
        // before the next layout.
        return fragment.themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DebugLog.logDebug("UPDATECHK", "val : " + fragment.themes.size());

        // to set data from model to view
        Options options = fragment.themes.get(position);
        // The cast holds because onCreateViewHolder only creates SongViewHolder.
        bindItem(options, (SongViewHolder) holder, position);
    }


    @SuppressWarnings("ConstantConditions")
    public void bindItem(final Options options, SongViewHolder item, final int position) {

        // Combined size in megabytes
        float sizeMb = (options.getBundleSize() + options.getSongSize()) / 1024 / 1024.0f;


        // isDownloaded decides whether the theme is already on the device. isDownloading is read
        // as a download in progress, and only matters when isDownloaded is false.
        boolean isAvailableOffline = options.isDownloaded();
        boolean isDownloading = options.isDownloading();

        DrawableRequestBuilder<String> requestBuilder = Glide
                .with(fragment.getContext())
                .load(options.getThumbnailBig());

        // Shows a half-resolution load of the same image first, then cross-fades to the full one.
        // Everything is disk-cached, so rebinding does not fetch it again.
        requestBuilder.thumbnail(0.5f);
        requestBuilder.crossFade();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(item.thumbnail);


        // Before the first layout pass the view reports 0 for both sizes.
        DebugLog.logDebug("HWHWHWHW", "h : " + item.thumbnail.getHeight() + " w : " + item.thumbnail.getWidth());

        animateScaleIn(item.itemView, position);
        item.downloadCount.setText(options.getDownloadCount());
        item.downloadCount.setTag(position);

        item.songName.setText(options.getName());
        // The selected state lets a marquee-ellipsized name scroll.
        item.songName.setSelected(true);
        // Example: 2,097,152 plus 1,048,576 bytes is 3,145,728, which divided by 1024 twice is 3.0
        // and shows as "3.00MB". String.format uses the default locale, so some devices show a
        // comma as the decimal separator.
        item.viewCount.setText(String.format("%.2f", sizeMb) + "MB");

        // Set true only for downloaded themes. It becomes the "1"/"0" tag on the download button
        // and the thumbnail.
        boolean isAlreadyChecked = false;
        if (!isAvailableOffline) {

            // While downloading, only the progress ring shows. downloadThemeLayout is not touched
            // in this branch, so a recycled row keeps whatever visibility its previous item gave
            // it.
            if (isDownloading) {
                item.downloadButton.setVisibility(View.GONE);
                item.applyButton.setVisibility(View.GONE);
                item.progressView.setVisibility(View.VISIBLE);
            } else {

                item.downloadButton.setVisibility(View.VISIBLE);
                item.applyButton.setVisibility(View.GONE);
                item.progressView.setVisibility(View.GONE);
                item.downloadThemeLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // For a downloaded theme every control is hidden, including the download layout.
            // applyButton is hidden in all three states.
            isAlreadyChecked = true;
            item.downloadButton.setVisibility(View.GONE);
            item.applyButton.setVisibility(View.GONE);
            item.progressView.setVisibility(View.GONE);
            item.downloadThemeLayout.setVisibility(View.GONE);
        }

        item.downloadButton.setTag(isAlreadyChecked ? "1" : "0");
        // The thumbnail click checks this tag: "0" (not downloaded) requests a download and "1"
        // does not.
        item.thumbnail.setTag(isAlreadyChecked ? "1" : "0");


        item.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the theme name as plain text through the system chooser.
                shareText(options.getName());
            }
        });

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()){
                    case R.id.iv_share_wp:
                        shareToPackage(fragment.getActivity().getResources().getString(R.string.whatsapp_package),
                                fragment.getActivity().getResources().getString(R.string.whatsapp), options.getName());
                        break;
                    case R.id.iv_share_fb:
                        shareToPackage(fragment.getActivity().getResources().getString(R.string.facebook_package),
                                fragment.getActivity().getResources().getString(R.string.facebook), options.getName());
                        break;
                    case R.id.iv_share_insta:
                        shareToPackage(fragment.getActivity().getResources().getString(R.string.instagram_package),
                                fragment.getActivity().getResources().getString(R.string.instagram), options.getName());

                        break;
                    case R.id.iv_share_yt:
                        shareToPackage(fragment.getActivity().getResources().getString(R.string.youtube_package),
                                fragment.getActivity().getResources().getString(R.string.youtube), options.getName());
                        break;
                    case R.id.iv_share_more:
                        shareText(options.getName());
                        break;

                    default:
                        Toast.makeText(fragment.getContext(),"default",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Builds the song path from the stored song file name and the bundle path from the last
        // segment of the bundle url, both under the theme song directory, writes them back onto
        // options, then requests a download. For example, "a.mp3" and a url ending "/pack.zip"
        // give the directory plus "/a.mp3" and "/pack.zip".
        item.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logDebug("tag1", "ItemName : " + options.getName());
                String songName = options.getSongFileName();
                File file = new File(storage.getThemeSongDir() + File.separator + songName);

                String songUrl = options.getBundleUrl();
                // If the URL has no "/", lastIndexOf returns -1 and the whole string is used. A
                // trailing "/" yields an empty folder name. A null bundle url throws here.
                String folderName = songUrl.substring(songUrl.lastIndexOf("/") + 1);
                File file1 = new File(storage.getThemeSongDir() + File.separator + folderName);

                options.setSongFileName(songName);
                options.setSongPath(file.getAbsolutePath());
                options.setBundlePath(file1.getAbsolutePath());
                options.setBundleFileName(folderName);

                fragment.onThemeSelected(options, true, position);
            }
        });


        // Does the same path setup as the download button. Whether to download depends on the tag
        // set at bind time rather than the live flags, so it reflects the state as of the last
        // bind.
        item.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DebugLog.logDebug("tag1", "ItemName : " + options.getName());

                String songDisplayName = options.getSongFileName();
                DebugLog.logDebug("SPSP", "SongDisplayName = " + songDisplayName);
                File file = new File(storage.getThemeSongDir() + File.separator +
                        songDisplayName);

                String songUrl = options.getBundleUrl();
                String folderName = songUrl.substring(songUrl.lastIndexOf("/") + 1);
                File file1 = new File(storage.getThemeSongDir() + File.separator +
                        folderName);

                options.setSongFileName(songDisplayName);
                options.setSongPath(file.getAbsolutePath());
                options.setBundlePath(file1.getAbsolutePath());
                options.setBundleFileName(folderName);

                // view is the thumbnail itself, so getTag returns the "1"/"0" string that bindItem
                // set on it.
                if (view.getTag().toString().equals("0")) {
                    fragment.onThemeSelected(options, true, position);
                } else {
                    fragment.onThemeSelected(options, false, position);
                }
            }
        });

        // Always calls onThemeSelected with false, so this path never requests a download.
        item.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DebugLog.logDebug("tag1", "ItemName : " + options.getName());
                String songDisplayName = options.getSongFileName();
                DebugLog.logDebug("SPSP", "SongDisplayName = " + songDisplayName);
                File file = new File(storage.getThemeSongDir() + File.separator +
                        songDisplayName);

                String songUrl = options.getBundleUrl();
                String folderName = songUrl.substring(songUrl.lastIndexOf("/") + 1);
                File file1 = new File(storage.getThemeSongDir() + File.separator +
                        folderName);

                options.setSongFileName(songDisplayName);
                options.setSongPath(file.getAbsolutePath());
                options.setBundlePath(file1.getAbsolutePath());
                options.setBundleFileName(folderName);

                fragment.onThemeSelected(options, false, position);
            }
        });

    }

    public void onItemSelected(String name, int position) {

    }

    /**
     * Callers pass the theme name. The shared text joins it with the app's promotional string, the
     * app name and a store listing address built from this app's package name.
     */
    public void shareText(String videoUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo Video Maker");
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoUrl + " : " +
                "" + fragment.getActivity().getString(R.string.get_free_) +
                fragment.getActivity().getString(R.string.app_name) +
                " at here : https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName());

        fragment.getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     * Any lookup that returns counts as installed.
     */
    public final boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * There are three outcomes. A null pckg opens a chooser over all text handlers. An installed
     * package restricts the intent to that app. A missing one shows a toast naming appName and
     * returns without sharing.
     */
    public void shareToPackage(String pckg, String appName, String videoUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo Video Maker");
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoUrl + " : " +
                "" + fragment.getActivity().getString(R.string.get_free_) +
                fragment.getActivity().getString(R.string.app_name) +
                " at here : https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (pckg != null) {
            if (isAppInstalled(pckg, fragment.getActivity())) {
                shareIntent.setPackage(pckg);
            } else {
                Toast.makeText(fragment.getActivity(), "Please Install " + appName, Toast.LENGTH_LONG).show();
                return;
            }

        }

        fragment.getActivity().startActivity(Intent.createChooser(shareIntent, "Share Video"));

    }


    /**
     * Declared inner rather than static because its constructor reaches fragment to apply the font
     * to applyButton.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView songName, downloadCount, viewCount;
        public RelativeLayout shareRoot;
        public ImageView thumbnail, downloadButton, shareButton;
        public DonutProgressWithRoundVal progressView;
        public RelativeLayout downloadThemeLayout;
        public Button applyButton;

        public SongViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.videoplayer);
            songName = (TextView) v.findViewById(R.id.tv_song_name);
            downloadCount = (TextView) v.findViewById(R.id.id_txt_downloads);
            viewCount = (TextView) v.findViewById(R.id.id_txt_totalviews);
            downloadButton = (ImageView) v.findViewById(R.id.id_list_download);
            applyButton = (Button) v.findViewById(R.id.id_listiapplynow);
            progressView = (DonutProgressWithRoundVal) v.findViewById(R.id.donut_progress);
            downloadThemeLayout = (RelativeLayout) v.findViewById(R.id.rlDownloadTheme);

            shareButton = (ImageView) v.findViewById(R.id.id_list_download_share);
            shareRoot = (RelativeLayout) v.findViewById(R.id.share_root);

            ActivityHelper.applyFont(fragment.getActivity(), applyButton);

        }
    }

    /**
     * Scales the row from zero about its centre over 400 ms, only for positions above
     * lastAnimatedPosition. That value never resets, so rows shown again after scrolling up appear
     * without animation.
     */
    public void animateScaleIn(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }
}
