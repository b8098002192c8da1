/*
 * Shows the application's current selection as a strip of thumbnails, each with a remove button,
 * reading the shared selection list again on every bind. Positions at or past the list's end are
 * view type 1 and are drawn invisible unless editMode is on. For those positions, getImageData
 * returns an empty ImageData instead of throwing. Remove buttons are hidden while two or fewer
 * images are selected. Removing an entry also drops the entry at the same index from the crop list
 * and, while a selection is pending, from the activity's selectedImages. It then updates the clear
 * menu item, notifies the listener and redraws the whole list.
 */
package app.gallery.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;
import com.quiksuper.bestvideomaker.R;

import app.data.SelectedImageStore;
import app.util.DebugLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedViewHolder> {
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public MyApplication app;
    public GalleryImageSelectionActivity activity;
    public OnItemClickListener<Object> itemClickListener;
    public boolean editMode = false;

    /**
     * The context must be a GalleryImageSelectionActivity because of this cast; that activity's
     * fromPreview flag is read when an entry is removed.
     */
    public SelectedAdapter(Context context) {
        activity = (GalleryImageSelectionActivity) context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return app.getSelectedItems().size();
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder viewholder, final int position) {

        // Placeholder positions keep their cell's space but hide it, and returning early skips
        // loading the image and wiring the listeners.
        if (getItemViewType(position) == 1) {
            viewholder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility is reset on each bind because holders are recycled; a holder last used as a
        // placeholder would otherwise stay invisible.
        viewholder.rootView.setVisibility(View.VISIBLE);

        final ImageData data = getImageData(position);
        imageLoader.load(data.getImagePath()).into(viewholder.getThumbnail());

        try {
            // With the limit of two, a selection of one or two images shows no remove buttons. For
            // example, with three selected every row has one, and after a removal the full redraw
            // hides them all.
            if (isSelectionAtMinimum()) {
                DebugLog.logDebug("Clear", "Gone");
                viewholder.getRemoveButton().setVisibility(View.GONE);
            } else {
                DebugLog.logDebug("Clear", "Visible");
                viewholder.getRemoveButton().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            if (isSelectionAtMinimum()) {
                viewholder.getRemoveButton().setVisibility(View.GONE);
            } else {
                viewholder.getRemoveButton().setVisibility(View.VISIBLE);
            }
        }
        viewholder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SelectedAdapter.this.activity.fromPreview) {
                    // From the preview, maxSelectCount is lowered to at most one less than the
                    // removed position, floored at 0. For example, removing position 4 with
                    // maxSelectCount 10 gives min(10, max(0, 3)) = 3, and removing position 0
                    // gives 0.
                    app.maxSelectCount = Math.min(app.maxSelectCount, Math.max(0, position - 1));
                }

                Log.d("tagJordan", "remove" + app.getSelectedItems().get(position).imagePath + "POS" + position);
                // The crop list is indexed like the selection here, so the same position is
                // removed from it before the selection shrinks. The bound check skips this when
                // the crop list is shorter than the position.
                if (SelectedImageStore.cropImagesList.size() > 0) {
                    DebugLog.logDebug("CropImg", "Index : " + position);
                    if (position < SelectedImageStore.cropImagesList.size())
                        SelectedImageStore.cropImagesList.remove(position);
                }
                // The activity's entry is removed only if it still appears in the selection; this
                // is checked before removeSelectedItem changes that list.
                if (GalleryImageSelectionActivity.isSelectionPending && position < GalleryImageSelectionActivity.selectedImages.size() &&
                        app.getSelectedItems().contains(GalleryImageSelectionActivity.selectedImages.get(position))) {
                    GalleryImageSelectionActivity.selectedImages.remove(position);
                }

                // The position was captured at bind time; the full refresh at the end rebinds
                // every row, so later rows get listeners with their shifted positions.
                app.removeSelectedItem(position);
                // The clear item stays shown only while more than two images remain. For example,
                // going from 4 to 3 keeps it, and going from 3 to 2 hides it.
                if (app.getSelectedItems().size() > 2) {
                    GalleryImageSelectionActivity.menu.findItem(R.id.menu_clear).setVisible(true);
                } else {
                    GalleryImageSelectionActivity.menu.findItem(R.id.menu_clear).setVisible(false);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, data);
                }
                isSelectionAtMinimum();
                notifyDataSetChanged();
            }
        });
        viewholder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        View v = inflater.inflate(R.layout.gal_grid_selected_item, viewgroup, false);

        SelectedViewHolder viewholder = new SelectedViewHolder(v);
        if (getItemViewType(viewType) == 1) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return viewholder;
    }

    /**
     * Type 1 marks a position at or past the selection's end as a placeholder; editMode forces
     * type 0, so every position is bound as a real item.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (editMode) return 0;
        return position >= app.getSelectedItems().size() ? 1 : 0;
    }

    /**
     * Positions past the end get a new ImageData with a null path, so binding them does not index
     * out of range.
     */
    public ImageData getImageData(int position) {
        ArrayList<ImageData> data = app.getSelectedItems();
        if (data.size() <= position) return new ImageData();
        return data.get(position);
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, removeButton, editButton;
        public View rootView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            editButton = (ImageView) itemView.findViewById(R.id.ivEdit);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public ImageView getRemoveButton() {
            return removeButton;
        }

        public ImageView getEditButton() {
            return editButton;
        }

    }

    /**
     * True for zero, one or two selected images; this is the complement of the "more than two"
     * rule used for the clear menu item.
     */
    public boolean isSelectionAtMinimum() {
        return app.getSelectedItems().size()
                <= 2;
    }

}
