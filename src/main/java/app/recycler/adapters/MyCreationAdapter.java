/*
 * Shows the saved videos as thumbnail rows with a delete button and a share panel that slides in
 * and out. Each bind reads the row's video from the activity's list by position and wires clicks
 * that toggle its selected flag, delete its file and entry, call the activity's share methods, or
 * open MyCreationPlayer. A thumbnail click stores the row's index in videoIndex before openPlayer
 * reads it, either at once or when the share panel's slide-out ends.
 */
package app.recycler.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.adapters.CreationsAdapter.MyCreationViewHolder;
import app.util.DebugLog;
import app.util.FileUtils;

import com.bumptech.glide.Glide;
import com.galretec.lyriq.activity.MyCreationActivity;
import com.galretec.lyriq.activity.MyCreationPlayer;
import com.quiksuper.bestvideomaker.R;

import java.io.File;

/**
 * Adapter for saved videos in MyCreationActivity, the activity-side twin of CreationsAdapter.
 * Rows come from activity.videos, and the per-row share panel state lives in each item's selected
 * flag. The "more" share opens the activity's share sheet for the row's video.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Dialog id passed to showDialog; MyCreationActivity.onCreateDialog builds the share sheet for
     * any id.
     */
    public static final int SHARE_DIALOG_ID = 0;

    /**
     * Source of every row and target of every action: videos, deletion, sharing and starting the
     * player.
     */
    public MyCreationActivity activity;
    /**
     * Written by each thumbnail click from findVideoIndex and sent by openPlayer, so it must be
     * set before openPlayer runs, including the delayed run from SlideOutListener.
     */
    public int videoIndex;

    /**
     * Highest position already scaled in; starting at -1 lets row 0 animate on its first bind. It
     * is never lowered, so after rows 0 to 4 have bound, scrolling back to row 2 shows no
     * animation.
     */
    public int lastAnimatedPosition = -1;

    /**
     * One instance of each is shared by all rows, which is why each slide-out sets its listener
     * again.
     */
    public Animation slideInAnimation, slideOutAnimation;

    public MyCreationAdapter(MyCreationActivity activity) {
        this.activity = activity;
        // Loaded once here rather than per bind.
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        // The holder type comes from CreationsAdapter; bindItem casts back to it to reach the
        // row's views.
        return new MyCreationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, holder);
    }

    @Override
    public int getItemCount() {
        // Follows the activity's list, so removeVideo changes the count directly.
        return activity.videos.size();
    }

    /**
     * Every listener captures the bind-time position; a full refresh after each removal rebinds
     * the rows.
     */
    public void bindItem(final int position, final RecyclerView.ViewHolder holder) {
        final MyCreationViewHolder holder2 = (MyCreationViewHolder) holder;
        // Glide draws a frame from the video file as the thumbnail.
        Glide.with(activity).load(activity.videos.get(position).path).into(holder2.thumbnail);

        animateScaleIn(holder.itemView, position);
        holder2.fileNameText.setText(activity.videos.get(position).name + ".mp4");
        holder2.fileNameText.setSelected(true);

        // The panel is restored from the item's flag, since a recycled holder may still show the
        // previous row's panel.
        holder2.shareLayout.setVisibility(activity.videos.get(position).selected ? View.VISIBLE : View.GONE);
        holder2.shareButton.setImageResource(R.drawable.icon_my_video_share);

        holder2.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the share panel open, it first slides out and the player opens when the
                // animation ends.
                videoIndex = activity.findVideoIndex(activity.videos.get(position).path);
                DebugLog.logDebug("VIndex", "Index : " + videoIndex);
                // GONE means the panel is closed, so the player can open at once.
                if (holder2.shareLayout.getVisibility() == View.GONE) {
                    openPlayer();
                } else {
                    // The flag is cleared before the slide so a rebind during the animation draws
                    // the panel closed.
                    activity.videos.get(position).selected = false;
                    holder2.shareLayout.startAnimation(slideOutAnimation);
                    // With openPlayer true the listener hides the panel and then launches the
                    // player when the slide ends.
                    slideOutAnimation.setAnimationListener(new SlideOutListener(holder2, true));
                }
            }
        });

        holder2.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppAlertDialog);
                    builder.setTitle(R.string.deletetitle);
                    // The message is the resource text followed by the row's name, ".mp4" and "
                    // ?".
                    builder.setMessage(activity.getResources().getString(R.string.deleteMessage) + activity.videos.get(position).name + ".mp4 ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The file goes first; if this call throws, removeVideo is skipped
                                // and the row stays in the list.
                                FileUtils.delete(new File(activity.videos.get(position).path));
                                activity.removeVideo(position);
                                // A full refresh rebinds every row, so the positions captured by
                                // the listeners match the shortened list.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        holder2.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the share panel and the row's flag.
                if (!activity.videos.get(position).selected) {
                    activity.videos.get(position).selected = true;
                    // Made visible before the slide-in starts, or the animation would run on a
                    // hidden view.
                    holder2.shareLayout.setVisibility(View.VISIBLE);
                    holder2.shareLayout.startAnimation(slideInAnimation);
                } else {
                    activity.videos.get(position).selected = false;
                    holder2.shareLayout.startAnimation(slideOutAnimation);
                    // False here: the panel only hides and no player opens.
                    slideOutAnimation.setAnimationListener(new SlideOutListener(holder2, false));
                }
            }
        });

        // One listener serves all five share buttons and tells them apart by view id.
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_share_wp:
                        // The activity gets the row position, the target app's package and its
                        // label.
                        activity.shareVideo(position, "com.whatsapp", "Whatsapp");
                        break;
                    case R.id.iv_share_fb:
                        activity.shareVideo(position, "com.facebook.katana", "Facebook");
                        break;
                    case R.id.iv_share_insta:
                        activity.shareVideo(position, "com.instagram.android", "Instagram");
                        break;
                    case R.id.iv_share_yt:
                        activity.shareVideo(position, "com.google.android.youtube", "YouTube");
                        break;
                    case R.id.iv_share_more:
                        // The sheet shares activity.videoPath. A managed dialog is built once per
                        // id, so the one built for an earlier video is removed first.
                        activity.videoPath = activity.videos.get(position).path;
                        activity.removeDialog(SHARE_DIALOG_ID);
                        activity.showDialog(SHARE_DIALOG_ID);
                        break;
                }
            }
        };

        holder2.facebookButton.setOnClickListener(shareClickListener);
        holder2.instagramButton.setOnClickListener(shareClickListener);
        holder2.whatsappButton.setOnClickListener(shareClickListener);
        holder2.youtubeButton.setOnClickListener(shareClickListener);
        holder2.moreButton.setOnClickListener(shareClickListener);
    }

    /**
     * Hides the share panel when its slide-out ends, then opens the player if asked to.
     */
    public class SlideOutListener implements Animation.AnimationListener {
        public MyCreationViewHolder holder;
        public boolean openPlayer;

        public SlideOutListener(MyCreationViewHolder holder, boolean openPlayer) {
            this.holder = holder;
            this.openPlayer = openPlayer;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hidden only when the slide ends, so the panel stays on screen while it slides out.
            holder.shareLayout.setVisibility(View.GONE);
            if (openPlayer) {
                openPlayer();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void animateScaleIn(View view, int position) {
        // Only positions past the highest one animated so far get the scale-in, so scrolling back
        // does not replay it.
        if (position > lastAnimatedPosition) {
            // Grows from zero to full size in both directions around the view's centre (0.5 of its
            // width and height).
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    /**
     * The video index goes inside a nested bundle under "video_info"; this screen is finished
     * after launching the player, whose back button opens it again.
     */
    public void openPlayer() {
        Intent intent = new Intent(activity, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        // Tells the player it was opened from this list.
        bundle.putBoolean("is_from_preview", true);
        bundle.putInt("video_index", videoIndex);
        intent.putExtra("video_info", bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
