/*
 * Shows the chosen images as a grid whose count and paths come from the static
 * SelectedImageStore.imagePaths list, while each image's ImageData lives in MyApplication's
 * selected items. Removal and swapping touch the same index in both lists, which keeps them in
 * step. Each cell has a remove button, hidden while two or fewer images remain, and a heart button
 * that adds or deletes a JPEG copy of the image in the favourites folder on external storage.
 * Removal also updates static MyApplication flags about the first and last images, and the heart
 * action casts the context to Activity.
 */
package app.recycler.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ImageData;
import app.gallery.adapter.OnItemClickListener;
import app.data.SelectedImageStore;
import app.util.DebugLog;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SelectedGridAdapter extends RecyclerView.Adapter<SelectedGridAdapter.SelectedGridViewHolder> {
    public com.bumptech.glide.RequestManager glide;
    public LayoutInflater inflater;
    public MyApplication app;
    public Context context;
    /**
     * Made anew by each heart task before it runs and dismissed when the task ends; a later task
     * replaces the reference.
     */
    public ProgressDialog progressDialog;

    /**
     * While true, heart taps only show a toast instead of starting another task.
     */
    public boolean busy = false;
    
    public OnItemClickListener<Object> listener;

    public SelectedGridAdapter(Context context)
    {
        this.context = context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glide = com.bumptech.glide.Glide.with(context);
    }

  
    @Override
    public int getItemCount() {
        return SelectedImageStore.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final SelectedGridViewHolder holder, final int position) {
        // The row is made visible on every bind, whatever onCreateViewHolder set.
        holder.root.setVisibility(View.VISIBLE);
        // Captured at bind time; this is the ImageData the remove listener receives.
        final ImageData imageData = getSelection(position);

        // Glide keeps the original image data in its disk cache.
        glide.load(SelectedImageStore.imagePaths.get(position)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(holder.thumb);
        DebugLog.logDebug("ImageEdit", "Path : " + SelectedImageStore.imagePaths.get(position));

        // Checked again on each bind, and removal rebinds every row, so going from 3 images to 2
        // hides the remaining remove buttons and this button cannot shrink the grid below 2.
        if (getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        holder.editButton.setVisibility(View.VISIBLE);
        holder.removeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at the tap, so rows below a removed one remove
                        // their own image before they are rebound.
                        final int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // This applies only with boundaryImages set: removing index 0 marks the
                        // first image gone, and removing the current last index marks the last one
                        // gone. Example: with 5 images, removing index 0 and then index 3, the new
                        // last, sets both marks, and the next check clears all three flags.
                        if (MyApplication.boundaryImages) {
                            if (position == 0) {
                                MyApplication.firstImageRemoved = true;
                                MyApplication.firstImageKept = false;
                            } else if (position == getItemCount() - 1) {
                                MyApplication.lastImageRemoved = true;
                                MyApplication.lastImageKept = false;
                            }
                        }
                        if (MyApplication.firstImageRemoved && MyApplication.lastImageRemoved) {
                            MyApplication.boundaryImages = false;
                            MyApplication.firstImageRemoved = false;
                            MyApplication.lastImageRemoved = false;
                        }
                        // Caps maxSelectCount at one below the removed position, never below 0.
                        // Removing index 4 with a cap of 10 gives 3, and removing index 0 gives 0.
                        app.maxSelectCount = Math.min(app.maxSelectCount, Math.max(0, position - 1));
                        MyApplication.selectionChanged = true;
                        // The same index leaves both lists, keeping paths and ImageData aligned.
                        SelectedImageStore.imagePaths.remove(position);
                        app.removeSelectedItem(position);
                        // The removed position is stored on the button as text before the listener
                        // runs.
                        view.setTag("" + position);
                        notifyItemRemoved(position);
                        // Rebinding every row refreshes remove-button visibility for the new
                        // count.
                        notifyItemRangeChanged(0, getItemCount());
                        if (listener != null) listener.onItemClick(view, imageData);
                    }
                }
        );

        holder.editButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(busy){
                            Toast.makeText(context,"Please wait untill this process compelete",Toast.LENGTH_SHORT).show();
                        }else {

                            // The position is read at the tap, so it follows removals and swaps.
                            final int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            // Records the tapped index in a static field before the task starts.
                            MyApplication.selectedIndex = position;
                            // The dialog is shown and made non-cancelable on the UI thread first.
                            // The image is decoded on a background thread, while the existence
                            // check and the save or delete run back on the UI thread through
                            // runOnUiThread.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                public Void doInBackground(Void... param) {


                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // If decoding fails the bitmap is null. saveBitmap's compress
                                    // then throws inside its try, the file it opened is deleted,
                                    // and the heart returns to empty.
                                    Bitmap imgSelImage = BitmapFactory.decodeFile(app.getSelectedItems().get(position).imagePath, options);


                                    // The favourite keeps the source file's name, so images with
                                    // the same name from different folders map to one favourite
                                    // file.
                                    final File file = new File(Environment.getExternalStorageDirectory() + File.separator +MyApplication.rootVideosFolderName+File.separator +MyApplication.favoritesPath + File.separator + new File(app.getSelectedItems().get(position).imagePath).getName());
                                    ((Activity) context).runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Toggle: a missing favourite is written and the
                                                    // heart filled, while an existing one is deleted and
                                                    // the heart emptied.
                                                    if (!file.exists()) {
                                                        Log.i("TAGFAV", "create");


                                                        holder.editButton.setImageResource(R.drawable.heart_fill);
                                                        saveBitmap(imgSelImage, new File(app.getSelectedItems().get(position).imagePath).getName());
                                                        // Nothing saved: the heart stays empty.
                                                        if (!file.exists()) holder.editButton.setImageResource(R.drawable.heart);
                                                    } else {
                                                        Log.i("TAGFAV", "delete");
                                                        holder.editButton.setImageResource(R.drawable.heart);
                                                        file.delete();
                                                    }

                                                }
                                            }
                                    );

                                    return null;
                                }

                                @Override
                                public void onPostExecute(Void result) {

                                    // Dismissed only when still showing.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPreExecute() {

                                    progressDialog = new ProgressDialog(context);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.show();
                                    progressDialog.setCancelable(false);
                                    super.onPreExecute();

                                }
                            }.execute();

                        }
                    }
                }
        );
    }

    public void setListener(OnItemClickListener <Object> listener)
    {
        this.listener = listener;
    }

    public class SelectedGridViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumb, removeButton,editButton ;

        public SelectedGridViewHolder(View view) {
            super(view);
            root = view;
            thumb = view.findViewById(R.id.ivThumb);
            removeButton = view.findViewById(R.id.ivRemove);
            editButton = view.findViewById(R.id.ivEdit);
        }
    }
    /**
     * Returns true when the favourite file already existed, and false when it was just written or
     * the write failed; the caller here checks the file rather than this result. The folder and
     * any missing parents are created first.
     */
    public final boolean saveBitmap(Bitmap bmp, String fileName) {

        File direct = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.rootVideosFolderName + File.separator + MyApplication.favoritesPath);
        boolean alreadyExist = true;
        if (!direct.exists()) {

            direct = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.rootVideosFolderName + File.separator + MyApplication.favoritesPath);
            if (!direct.exists()) {
                direct.mkdirs();
            }
        }


        final File file = new File(Environment.getExternalStorageDirectory() + File.separator+MyApplication.rootVideosFolderName+File.separator +MyApplication.favoritesPath + File.separator + fileName);
        Log.i("FIle N",""+file.getAbsolutePath());
        if (file.exists()) {
            alreadyExist = true;
        } else {
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.flush();
                ostream.close();
                alreadyExist = false;
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + file.getAbsolutePath())));
            } catch (Exception e) {
                alreadyExist = false;
                // A failed write leaves no empty file that would later count as a favourite.
                file.delete();
                e.printStackTrace();
            }
        }
        return alreadyExist;
    }
    // Create new views
    @Override
    public SelectedGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, viewGroup, false);
        SelectedGridViewHolder viewHolder = new SelectedGridViewHolder(view);
        if (getItemViewType(viewType) == 1) view.setVisibility(View.INVISIBLE);
        else view.setVisibility(View.VISIBLE);
        return viewHolder;
    }


    /**
     * @param fromPosition Position of the item to move
     * @param toPosition Position to move the item to
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {

        // Both lists swap the same two indices so they stay aligned, and synchronized holds the
        // adapter's lock during the swap.
        Collections.swap(SelectedImageStore.imagePaths, fromPosition, toPosition);
        Collections.swap(app.getSelectedItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public ImageData getSelection(int position) {
        ArrayList<ImageData> markedImageArrayList = app.getSelectedItems();
        // Returns an empty ImageData when the application list is shorter than the position, so
        // binding does not throw if the two lists differ in length.
        if (markedImageArrayList.size() <= position) return new ImageData();
        return markedImageArrayList.get(position);
    }

}
