/*
 * Shows the images of the current bucket as a grid. Both the row count and each item are read from
 * the application object's bucket list at the bucket index it holds, and this is done again on
 * every call instead of being cached. Each bind loads the thumbnail with Glide and gives it the
 * solid border if its count is positive or its path is already in the shared selection. It also
 * shows a zero-padded count badge while a selection is pending. A tap adds the image to the
 * application's selection, up to 50 entries, then rebinds the row and passes the image to the
 * optional listener. Taps past the limit, or on rows with no loaded picture, show one toast kept
 * in GalleryState.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;
import com.quiksuper.bestvideomaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public OnItemClickListener<Object> itemClickListener;
    public MyApplication app;
    public GalleryImageSelectionActivity activity;

    /**
     * The context is cast to GalleryImageSelectionActivity, so any other context throws
     * ClassCastException here. The border and badge drawables are later resolved against that
     * activity.
     */
    public FolderAdapter(Context context) {
        super();
        app = MyApplication.getInstance();
        imageLoader = Glide.with(context);
        inflater = LayoutInflater.from(context);
        activity = (GalleryImageSelectionActivity) context;
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count and getImageData both look up the bucket at the application's current bucket
        // index. If that index changes and this adapter is not notified, positions point into a
        // different list than the one counted.
        return app.getImagesForBucket(app.getBucketIndex()).size();
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        final ImageData data = getImageData(position);
        imageLoader.load(data.imagePath)
                .into(holder.thumbnail);
        // A positive imageCount gets the solid border. A zero count gets the dummy border and also
        // clears the activity-wide pending flag, and that flag decides below whether badges are
        // drawn at all.
        if (data.imageCount > 0) {
            holder.thumbnail.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_imageview_rectangle));
        } else {
            GalleryImageSelectionActivity.isSelectionPending = false;
            holder.thumbnail.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_imageview_rectangle_dummy));
        }

        // Selection is matched by image path rather than by object, so another ImageData with the
        // same path still gets the selected border.
        for (int i = 0; i < app.getSelectedItems().size(); i++) {

            ImageData imageData = app.getSelectedItems().get(i);
            if (imageData.imagePath.equals(data.imagePath)) {
                holder.thumbnail.setBackground(ContextCompat.getDrawable(activity, R.drawable.border_imageview_rectangle));

            }
        }

        // The count badge is only drawn while a selection is pending (a reused row's old badge is
        // cleared first); "%02d" pads it, e.g. 7 becomes "07".
        holder.countBadge.setText("");
        holder.countBadge.setBackground(null);
        if (GalleryImageSelectionActivity.isSelectionPending) {
            for (int i = 0; i < app.getSelectedItems().size(); i++) {
                ImageData imageData = app.getSelectedItems().get(i);
                // If a path occurs more than once in the selection, each match overwrites the
                // badge, so the last match's count is the one shown.
                if (imageData.imagePath.equals(data.imagePath)) {
                    holder.countBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_textview));
                    holder.countBadge.setText(String.format("%02d", imageData.imageCount));
                }
            }
        }
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null drawable means Glide has not put an image into the thumbnail. Such taps
                // are refused with the unreadable-image toast instead of being added to the
                // selection.
                if (holder.thumbnail.getDrawable() != null) {
                    // The limit is checked before adding, so the selection can reach exactly 50.
                    // For example, at 49 entries a tap adds the 50th; at 50 entries the toast
                    // shows instead.
                    if (app.getSelectedItems().size() < 50) {
                        app.addSelectedItem(data);
                        // Only the change from an empty selection to one entry reveals the done
                        // item. This depends on the activity's static menu being set by then.
                        if (app.getSelectedItems().size() == 1) {
                            GalleryImageSelectionActivity.menu.findItem(R.id.menu_done).setVisible(true);
                        }

                        app.getSelectedItems().size();
                        // The position is the one captured when this row was bound; rebinding it
                        // redraws its border and badge from the updated selection.
                        notifyItemChanged(position);

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, data);
                        }
                    } else {
                        // A new toast is made only if none is still on screen, so fast repeated
                        // taps do not stack them; text toasts have no view from API 30 on.
                        if (GalleryState.toast == null || GalleryState.toast.getView() == null || GalleryState.toast.getView().getWindowVisibility() != View.VISIBLE) {
                            GalleryState.toast = Toast.makeText(app,
                                    "You can't select more than 50 images",
                                    Toast.LENGTH_SHORT);
                            GalleryState.toast.show();
                        }
                    }
                } else {
                    // The same one-toast-at-a-time check is applied to the unreadable-image
                    // message.
                    if (GalleryState.toast == null || GalleryState.toast.getView() == null || GalleryState.toast.getView().getWindowVisibility() != View.VISIBLE) {
                        GalleryState.toast = Toast.makeText(app,
                                "Image currpted or not support.",
                                Toast.LENGTH_SHORT);
                        GalleryState.toast.show();
                    }
                }
            }
        });


    }

    public ImageData getImageData(int position) {
        return app.getImagesForBucket(app.getBucketIndex()).get(position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        // Passing the parent with attachToRoot false gives the cell the parent's layout params,
        // while RecyclerView itself attaches the view.
        View v = inflater.inflate(R.layout.gal_items_by_folder, viewgroup, false);

        return new FolderViewHolder(v);
    }

    /**
     * Holds the views of one grid cell, found by id once when the holder is created and reused on
     * each rebind.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView countBadge;
        public View clickArea;

        public FolderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            thumbnail = (ImageView) itemView
                    .findViewById(R.id.imageView1);
            countBadge = (TextView) itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);

        }
    }
}
