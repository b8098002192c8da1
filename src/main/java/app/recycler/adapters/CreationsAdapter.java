/*
 * Shows the fragment's saved videos as rows with a thumbnail, a ".mp4" name, a delete button and a
 * sliding share panel. Each row's panel visibility follows the item's selected flag, which the
 * share button toggles with slide animations. Tapping a thumbnail first resolves the video's index
 * through the fragment by path and stores it in videoIndex. openPlayer then hands that index to
 * MyCreationPlayer and finishes the host activity. Deletion and sharing are delegated to the
 * fragment, after a confirm dialog or a switch on the view id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ui.CreationsFragment;
import app.util.DebugLog;
import app.util.FileUtils;

import com.galretec.lyriq.activity.MyCreationPlayer;
import com.quiksuper.bestvideomaker.R;

import java.io.File;

public class CreationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CreationsFragment fragment;
    /**
     * Written by a thumbnail click just before openPlayer reads it. It is the fragment's index for
     * the path, which need not equal the adapter position.
     */
    public int videoIndex;

    public int lastAnimatedPosition = -1;

    /**
     * Every row shares one animation object per direction, so setting a listener on
     * slideOutAnimation replaces whatever listener an earlier row set.
     */
    public Animation slideInAnimation, slideOutAnimation;

    public CreationsAdapter(CreationsFragment fragment) {

        // Loading the animations needs fragment.getActivity(), so the fragment must be attached
        // when the adapter is built.
        this.fragment = fragment;
        // Animation
        slideInAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_bottom);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        return new MyCreationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(position, holder);
    }

    @Override
    public int getItemCount() {
        return fragment.videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }


    /**
     * position is captured by every click handler below. After a deletion, notifyDataSetChanged
     * rebinds the rows so the handlers get fresh positions.
     */
    public void bindItem(final int position, final RecyclerView.ViewHolder holder) {
        DebugLog.logDebug("WWW", "loadSimpledata() called pos = " + position);
        final MyCreationViewHolder holder2 = (MyCreationViewHolder) holder;
        // The load source is the video's local path rather than a separate image.
        com.bumptech.glide.Glide.with(fragment.getActivity()).load(fragment.videoList.get(position).path).into(holder2.thumbnail);

        animateScaleIn(holder.itemView, position);
        holder2.fileNameText.setText(fragment.videoList.get(position).name + ".mp4");
        holder2.fileNameText.setSelected(true);

        // Rebinding restores the panel from the model's selected flag, so an open panel stays open
        // when its row is recycled and bound again.
        holder2.shareLayout.setVisibility(fragment.videoList.get(position).selected ? View.VISIBLE : View.GONE);
        holder2.shareButton.setImageResource(R.drawable.icon_my_video_share);

        holder2.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the panel closed, the player opens at once. With it open, the panel
                // animates closed, selected is cleared, and the player opens only when the
                // slide-out ends.
                if (holder2.shareLayout.getVisibility() == View.GONE) {
                    videoIndex = fragment.findVideoIndex(fragment.videoList.get(position).path);
                    DebugLog.logDebug("VIndex", "Index : " + videoIndex);
                    openPlayer();
                } else {
                    videoIndex = fragment.findVideoIndex(fragment.videoList.get(position).path);
                    DebugLog.logDebug("VIndex", "Index : " + videoIndex);
                    // If the panel is INVISIBLE rather than GONE or VISIBLE, neither branch acts
                    // and the tap does nothing.
                    if (holder2.shareLayout.getVisibility() == View.VISIBLE) {
                        fragment.videoList.get(position).selected = false;
                        holder2.shareButton.setImageResource(R.drawable.icon_my_video_share);
                        holder2.shareLayout.startAnimation(slideOutAnimation);
                        // The listener can be attached after startAnimation because the animation
                        // runs on the following frames. onAnimationEnd both hides the panel and
                        // launches the player.
                        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder2.shareLayout.setVisibility(View.GONE);
                                openPlayer();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            }
        });

        holder2.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // A Resources.NotFoundException from the style or strings is caught below and
                    // only printed, and the dialog is then not shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AppAlertDialog);
                    builder.setTitle(R.string.deletetitle);
                    builder.setMessage(fragment.getActivity().getResources().getString
                            (R.string.deleteMessage) + fragment.videoList.get(position).name + ".mp4 ?");
                    // On confirm, the file is deleted first, then the fragment drops the entry,
                    // then notifyDataSetChanged rebinds the whole list so the remaining rows pick
                    // up their shifted positions.
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // If this delete throws, removeVideo and the notify are skipped,
                                // so the row stays in the list.
                                FileUtils.delete(new File(fragment.videoList.get(position).path));
                                fragment.removeVideo(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A null listener makes Cancel simply dismiss the dialog.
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
                // Toggles the item's selected flag and the panel together. Opening makes the panel
                // visible before sliding it in, while closing hides it only after the slide-out
                // ends. The icon is the same drawable in both states.
                if (!fragment.videoList.get(position).selected) {
                    fragment.videoList.get(position).selected = true;
                    holder2.shareLayout.setVisibility(View.VISIBLE);
                    holder2.shareButton.setImageResource(R.drawable.icon_my_video_share);
                    holder2.shareLayout.startAnimation(slideInAnimation);
                } else {
                    fragment.videoList.get(position).selected = false;
                    holder2.shareButton.setImageResource(R.drawable.icon_my_video_share);
                    holder2.shareLayout.startAnimation(slideOutAnimation);
                    slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder2.shareLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });


        // One listener serves the five share buttons and picks the target by view id. Each named
        // button passes a fixed package name and display label to fragment.shareVideo, while
        // "more" and any other id pass two nulls.
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.iv_share_wp:
                        fragment.shareVideo(position, "com.whatsapp", "Whatsapp");
                        break;
                    case R.id.iv_share_fb:
                        fragment.shareVideo(position, "com.facebook.katana", "Facebook");
                        break;
                    case R.id.iv_share_insta:
                        fragment.shareVideo(position, "com.instagram.android", "Instagram");
                        break;
                    case R.id.iv_share_yt:
                        fragment.shareVideo(position, "com.google.android.youtube", "YouTube");
                        break;
                    case R.id.iv_share_more:
                        fragment.shareVideo(position, null, null);
                        break;

                    default:
                        fragment.shareVideo(position, null, null);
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
     * Holds the row views found in recycler_item. shareLayout is the panel that slides in and out.
     */
    public static class MyCreationViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameText;
        public ImageView thumbnail, deleteButton, shareButton, facebookButton, whatsappButton,
                instagramButton, youtubeButton, moreButton;
        public RelativeLayout shareRoot;

        public LinearLayout shareLayout;

        public MyCreationViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(R.id.videoplayer_vl);
            fileNameText = (TextView) v.findViewById(R.id.txtfilename_vl);

            deleteButton = (ImageView) v.findViewById(R.id.ic_delete_vl);
            shareButton = (ImageView) v.findViewById(R.id.ic_sharewhatsapp_vl);

            whatsappButton = (ImageView) v.findViewById(R.id.iv_share_wp);
            facebookButton = (ImageView) v.findViewById(R.id.iv_share_fb);
            instagramButton = (ImageView) v.findViewById(R.id.iv_share_insta);
            youtubeButton = (ImageView) v.findViewById(R.id.iv_share_yt);
            moreButton = (ImageView) v.findViewById(R.id.iv_share_more);

            shareRoot = (RelativeLayout) v.findViewById(R.id.share_root);
            shareLayout = (LinearLayout) v.findViewById(R.id.ll_share_move);

        }
    }


    /**
     * Grows the row from zero to full size about its centre over 400 ms, only for positions beyond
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

    /**
     * Packs is_from_preview=true and video_index into a Bundle stored under the "video_info"
     * extra, so the player must read that Bundle first. Finishing the host activity right after
     * launch removes it from the back stack, so pressing back in the player does not return here.
     */
    public void openPlayer() {
        Intent intent = new Intent(fragment.getActivity(), MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", true);
        bundle.putInt("video_index", videoIndex);
        intent.putExtra("video_info", bundle);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().finish();
    }

}
