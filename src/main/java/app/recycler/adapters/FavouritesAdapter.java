/*
 * Shows files as circular thumbnails and gives a 4-pixel border to each one whose absolute path
 * appears in the image selection held by MyApplication. A tap appends the file to that shared
 * selection while it holds fewer than 50 images. It then shows the done menu item of
 * GalleryImageSelectionActivity once more than two are selected, rebinds the row so the border
 * appears, and passes the new ImageData to an optional listener.
 */
package app.recycler.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.GalleryState;
import app.gallery.adapter.ImageData;
import app.gallery.adapter.OnItemClickListener;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;
import com.quiksuper.bestvideomaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ThumbViewHolder> {
    public LayoutInflater inflater;
    public com.bumptech.glide.RequestManager glide;
    public File[] files;

    public MyApplication app;
    /**
     * Optional; stays null until setListener is called, and a null listener is skipped on tap.
     */
    public OnItemClickListener <Object> listener;

    public FavouritesAdapter(Context context, File[] files) {
        glide = com.bumptech.glide.Glide.with(context);
        app = MyApplication.getInstance();
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, final int position) {

        glide
                .load(files[position].getAbsolutePath())
                .into(holder.thumb);
        if (app.getSelectedItems().size() > 0) {

            // Scans the selection until a path matches, and each non-matching entry before it
            // clears the border. Example: with selection [a, b] and this row showing b, entry a
            // sets width 0, then b sets 4 and ends the loop. With no match the border ends at 0,
            // which also resets recycled rows.
            for(int i = 0; i < app.getSelectedItems().size(); i++){
                if (app.getSelectedItems().get(i).imagePath.equals(files[position].getAbsolutePath())) {
                    Log.d("tagRowan","come in this IF search" + files[position].getAbsolutePath());
                    holder.thumb.setBorderWidth(4);
                    break;
                }else if (files[position].getAbsolutePath().equals(app.getSelectedItems().get(i).imagePath)) {
                    holder.thumb.setBorderWidth(4);
                } else {
                    holder.thumb.setBorderWidth(0);
                }
            }
        } else {
            holder.thumb.setBorderWidth(0);
        }


        holder.thumb.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("tagRowan","Click!!" + files[position].getAbsolutePath());
                        ImageData imageData = new ImageData();
                        imageData.imagePath = files[position].getAbsolutePath();
                        imageData.folderName = "";
                        // The size is checked before adding, so the selection can reach exactly 50
                        // images.
                        if (app.getSelectedItems().size() < 50) {
                            app.addSelectedItem(imageData);
                            if (app.getSelectedItems().size() > 2) {
                                // Reads the static menu of GalleryImageSelectionActivity, so that
                                // screen's menu must already exist.
                                GalleryImageSelectionActivity.menu.findItem(R.id.menu_done).setVisible(true);
                            }
                            app.getSelectedItems().size();
                            // Rebinding this row redraws its border from the updated selection.
                            notifyItemChanged(position);
                            if (listener != null) listener.onItemClick(view, imageData);
                        } else {
                            // A new toast is made only when there is none, it has no view, or its
                            // view is not visible, so quick repeated taps past the limit do not
                            // queue toasts; the toast is kept in the static GalleryState.toast.
                            if (GalleryState.toast == null || GalleryState.toast.getView() == null || GalleryState.toast.getView().getWindowVisibility() != View.VISIBLE) {
                                GalleryState.toast = Toast.makeText(app, "You can't select more than 50 images", Toast.LENGTH_SHORT);
                                GalleryState.toast.show();
                            }
                        }
                    }
                }
        );
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView thumb;

        public ThumbViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivCircularImageView);
        }
    }

    public void setListener(OnItemClickListener <Object> listener)
    {
        this.listener = listener;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ThumbViewHolder(inflater.inflate(R.layout.recyclerview_horizontal_item, parent, false));
    }
}
