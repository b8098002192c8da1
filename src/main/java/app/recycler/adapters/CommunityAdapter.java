/*
 * Binds the host activity's videoItems list into RecyclerView rows, one CommunityViewHolder per
 * row. Each bind loads the thumbnail with Glide and shows the file name and like count. The item's
 * completed and downloading flags decide which of download, play and share are visible. Click
 * handlers on those buttons call back into VideoCommunityActivity with the row position captured
 * at bind time, so the activity owns the list and all download, play and share work. The context
 * passed in must be that activity, because the constructor casts it.
 */
package app.recycler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FileInfo;
import app.util.AppDirs;
import app.util.DebugLog;

import com.galretec.lyriq.activity.VideoCommunityActivity;
import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import java.io.File;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int lastAnimatedPosition = -1;
    public Context context;
    public AppDirs storage;
    public VideoCommunityActivity activity;

    public CommunityAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException for any other Context, and getItemCount and every
        // click handler depend on this reference.
        activity = (VideoCommunityActivity) context;
        storage = new AppDirs();
    }


    /**
     * Looks up the row's views once from row_cardvideo_community_list, so binding only has to set
     * data and listeners.
     */
    public static class CommunityViewHolder extends RecyclerView.ViewHolder {
        public TextView songNameText, downloadCountText;
        public ImageView thumbnail, downloadButton, playButton, shareButton;
        public DonutProgressWithRoundVal progressView;
        public Button applyButton;

        public CommunityViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.videoplayer_vc);
            songNameText = (TextView) v.findViewById(R.id.tv_song_name_vc);
            downloadCountText = (TextView) v.findViewById(R.id.id_txt_downloads_vc);
            downloadButton = (ImageView) v.findViewById(R.id.id_list_download_vc);
            applyButton = (Button) v.findViewById(R.id.id_listiapplynow_vc);
            progressView = (DonutProgressWithRoundVal) v.findViewById(R.id.donut_progress_share_vc);
            playButton = (ImageView) v.findViewById(R.id.ivPlay_vc);
            shareButton = (ImageView) v.findViewById(R.id.id_list_download_share_vc);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardvideo_community_list, parent, false);
        return new CommunityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, holder);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the activity's list, so the activity must call a notify
        // method after changing it, or RecyclerView will bind positions that no longer match.
        return activity.videoItems.size();
    }

    /**
     * integer is the adapter position. It is final because the click listeners below capture it,
     * and the activity receives that bind-time value when a button is tapped.
     */
    public void bindItem(final int integer, final RecyclerView.ViewHolder viewHolder) {

        DebugLog.logDebug("WWW", "loadSimpledata() called pos = " + integer);
        FileInfo fileInfo = activity.videoItems.get(integer);
        CommunityViewHolder newHolder = (CommunityViewHolder) viewHolder;

        // The thumbnail is loaded from thumbUrl, not from the video url.
        com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide
                .with(context)
                .load(fileInfo.getThumbUrl());

        // Cross-fades the image in and caches both the source and the resized result on disk, so
        // rebinding a row that scrolls back into view does not fetch it again.
        requestBuilder.crossFade();
        requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        requestBuilder.into(newHolder.thumbnail);

        // The animation only plays for positions past the highest one animated so far.
        animateScaleIn(viewHolder.itemView, integer);

        String fullName = fileInfo.getName();
        // Keeps the text after the last "/": "clips/a/song.mp4" gives "song.mp4", and with no "/"
        // lastIndexOf returns -1, so the whole name is kept.
        String fileNameOnly = fullName.substring(fullName.lastIndexOf("/") + 1);

        newHolder.songNameText.setText(fileNameOnly);
        // The selected state is what lets a marquee-ellipsized TextView scroll a long name.
        newHolder.songNameText.setSelected(true);

        // The like count goes into the downloads label, and concatenating with "" makes setText
        // receive a String whatever type getLikes returns.
        newHolder.downloadCountText.setText(fileInfo.getLikes() + "");

        boolean isCompleted = fileInfo.isCompleted();
        // Unfinished items show download unless downloading. Finished items show play and share.
        // Apply is always hidden.
        if (!isCompleted) {
            DebugLog.logDebug("MANAGETHUMB", integer + " isAvailableOffline==false");
            if (fileInfo.isDownloading()) {
                newHolder.downloadButton.setVisibility(View.GONE);
            } else {
                newHolder.downloadButton.setVisibility(View.VISIBLE);
            }
            newHolder.applyButton.setVisibility(View.GONE);
            newHolder.playButton.setVisibility(View.GONE);
            newHolder.shareButton.setVisibility(View.GONE);

        } else {
            DebugLog.logDebug("MANAGETHUMB", integer + " isAvailableOffline==false else");
            newHolder.downloadButton.setVisibility(View.GONE);
            newHolder.applyButton.setVisibility(View.GONE);
            newHolder.playButton.setVisibility(View.VISIBLE);
            newHolder.shareButton.setVisibility(View.VISIBLE);
            isCompleted = true;
        }

        newHolder.downloadButton.setTag(isCompleted ? "1" : "0");

        // Listeners are set on every bind and replace those from the row's previous item, so a
        // recycled holder always acts on the position it was last bound to.
        newHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.shareVideo(integer, null, null);
            }
        });

        newHolder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.openPlayer(integer);

            }
        });

        newHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoUrl = fileInfo.getUrl();
                // The download target is the video community directory plus the url's last
                // segment. The fileName and localPath fields carry the name and the local path to
                // onVideoClick.
                String fileNameOnly = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                DebugLog.logDebug("tag1", "ItemName : " + fileNameOnly);
                File file = new File(storage.getVideoCommunityDir() + File.separator +
                        fileNameOnly);
                fileInfo.setFileName(fileNameOnly);

                DebugLog.logDebug("SPSP", "SongDisplayName = " + fileNameOnly + "++" + file.getAbsolutePath());
                fileInfo.setLocalPath(file.getAbsolutePath());
                // Runs after the setters, so the object handed over already holds the name and
                // local path. For a url ending "media/v1.mp4" these are "v1.mp4" and the community
                // directory plus "/v1.mp4".
                activity.onVideoClick(fileInfo, true, integer);
            }
        });
    }


    /**
     * Scales a row from zero to full size about its centre over 400 ms. lastAnimatedPosition only
     * grows and is never reset, so each row animates only on its first downward appearance, and
     * rebinding an earlier row shows it without animation.
     */
    public void animateScaleIn(View view, int position) {
        if (position > this.lastAnimatedPosition) {
            // It scales from the centre as in the other adapters.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            this.lastAnimatedPosition = position;
        }
    }
}
