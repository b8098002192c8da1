/*
 * Lists the image folders (buckets) as rows, one per key of the application's bucket map, each
 * showing its bucket's first image and folder name. The keys are copied once in the constructor,
 * so buckets added later appear only in a new adapter. Construction also makes the folder at the
 * static MyApplication.position the current bucket. A tap makes that row's folder current, stores
 * its position, passes its first image to the listener and redraws all rows, so only the current
 * folder's checkbox is ticked.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;
import com.quiksuper.bestvideomaker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public LayoutInflater inflater;
    public RequestManager imageLoader;
    public GalleryImageSelectionActivity activity;
    public ArrayList<Integer> folderIds;
    public MyApplication app;

    public GalleryAdapter(Context context) {
        super();
        imageLoader = Glide.with(context);
        app = MyApplication.getInstance();
        // Row order follows the map's key-set iteration order, and MyApplication.position is an
        // index into this list. An empty map or a stored position past the end makes the next get
        // throw IndexOutOfBoundsException.
        folderIds = new ArrayList<>(app.getBucketImages().keySet());
        activity = (GalleryImageSelectionActivity) context;
        app.setBucketIndex(folderIds.get(MyApplication.position));
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener<Object> itemClickListener;

    @Override
    public int getItemCount() {
        return folderIds.size();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder viewholder, final int position) {
        final int folderId = getFolderId(position);
        // Each bucket needs at least one image: get(0) on an empty bucket list throws.
        final ImageData data = app.getImagesForBucket(folderId).get(0);
        // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
        viewholder.title.setSelected(true);
        viewholder.title.setText(data.folderName);
        imageLoader.load(data.imagePath).into(viewholder.thumbnail);
        viewholder.checkBox.setChecked(folderId == app.getBucketIndex());
        viewholder.getClickArea().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                app.setBucketIndex(folderId);

                MyApplication.position = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, data);
                }

                // A full refresh is used because the previously ticked row's position is not
                // tracked, so both old and new checkboxes must be rebound.
                notifyDataSetChanged();
            }
        });
    }

    public int getFolderId(int adapterPosition) {
        return folderIds.get(adapterPosition);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        View v = inflater.inflate(R.layout.gal_items, viewgroup, false);

        return new GalleryViewHolder(v);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView title;
        public CheckBox checkBox;
        public View clickArea;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            thumbnail = (ImageView) itemView
                    .findViewById(R.id.imageView1);
            title = (TextView) itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);

        }

        public View getClickArea() {
            return clickArea;
        }
    }


}
