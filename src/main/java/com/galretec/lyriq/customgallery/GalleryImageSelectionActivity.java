package com.galretec.lyriq.customgallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.activity.SelectEffectActivity;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import app.data.SelectedImageStore;
import app.gallery.adapter.FolderAdapter;
import app.gallery.adapter.GalleryAdapter;
import app.gallery.adapter.GalleryState;
import app.gallery.adapter.ImageData;
import app.gallery.adapter.OnItemClickListener;
import app.gallery.adapter.SelectedAdapter;
import app.recycler.adapters.FavouritesAdapter;
import app.util.ActivityHelper;
import app.util.AdManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Image picker started by the engine: the folder list, the chosen folder's images, the favourites
 * row and the strip of chosen images; done hands the chosen paths to SelectEffectActivity.
 */
public class GalleryImageSelectionActivity extends AppCompatActivity {

    // read by the adapters: the toolbar menu, the badge flag and the images picked on this screen
    public static Menu menu;
    /**
     * Static, so the flag and the list outlive this screen and are shared with any other instance
     * of it.
     */
    public static boolean isSelectionPending = false;
    /**
     * Grows in tap order, and the same image tapped twice is added twice. Emptied on a new pick
     * and by clearSelection.
     */
    public static ArrayList<ImageData> selectedImages = new ArrayList<ImageData>();

    public boolean fromPreview;

    public MyApplication app;
    public Toolbar toolbar;
    public RecyclerView folderList;
    public RecyclerView imageGrid;
    public RecyclerView favouritesList;
    public GalleryEmptyRecyclerView selectedList;
    public GalleryAdapter galleryAdapter;
    public FolderAdapter folderAdapter;
    public SelectedAdapter selectedAdapter;
    public FavouritesAdapter favouritesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_selection);
        app = MyApplication.getInstance();
        fromPreview = getIntent().getBooleanExtra(AdManager.KEY_FROM_UNITY_PREVIEW, false);
        // A new pick starts from an empty selection and a fresh image index; from the preview the
        // chosen images are kept for editing.
        if (!fromPreview) {
            app.clearCaches();
            selectedImages.clear();
        }

        bindViews();
        setupLists();
    }

    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        folderList = findViewById(R.id.rvFolders);
        imageGrid = findViewById(R.id.rvImages);
        favouritesList = findViewById(R.id.rvFavourites);
        selectedList = findViewById(R.id.rvSelected);
        selectedList.setEmptyView(findViewById(R.id.tvNoSelection));

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setupLists() {
        // GalleryAdapter opens the folder at the saved position, so that position must be one of
        // the folders now indexed; with no images at all there is nothing to pick.
        if (app.getBucketImages().isEmpty()) {
            Toast.makeText(this, R.string.gal_no_images, Toast.LENGTH_SHORT).show();
            // finish does not stop this method, hence the return before any adapter is made.
            finish();
            return;
        }
        // A saved folder past the end falls back to the first: position 5 with 3 folders becomes
        // 0.
        if (MyApplication.position >= app.getBucketImages().size()) MyApplication.position = 0;
        galleryAdapter = new GalleryAdapter(this);
        folderAdapter = new FolderAdapter(this);
        selectedAdapter = new SelectedAdapter(this);

        // The favourites row lists the files of the favourites folder and is hidden when it is empty.
        File[] favourites = new File(MyApplication.rootVideosPath + MyApplication.favoritesPath).listFiles();
        favouritesAdapter = new FavouritesAdapter(this, favourites == null ? new File[0] : favourites);
        findViewById(R.id.llFavourites).setVisibility(favouritesAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        favouritesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // galleryAdapter fills the folder strip and folderAdapter the image grid.
        folderList.setAdapter(galleryAdapter);
        imageGrid.setAdapter(folderAdapter);
        favouritesList.setAdapter(favouritesAdapter);
        selectedList.setAdapter(selectedAdapter);

        // A folder choice only needs the image grid refreshed, as it reads the bucket live.
        galleryAdapter.setItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                folderAdapter.notifyDataSetChanged();
                imageGrid.scrollToPosition(0);
            }
        });
        // A tapped image was added by the adapter, which redraws only that cell; the pending flag
        // lets that redraw show its count badge.
        folderAdapter.setItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                isSelectionPending = true;
                selectedImages.add((ImageData) data);
                onSelectionAdded();
            }
        });
        favouritesAdapter.setListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                // Unlike a grid tap, this does not set the pending flag, and the whole grid is
                // redrawn.
                selectedImages.add((ImageData) data);
                folderAdapter.notifyDataSetChanged();
                onSelectionAdded();
            }
        });
        // After a removal from the strip, the removed image's cell is redrawn with its new count.
        selectedAdapter.setItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                // This is -1 when the removed image is not in the open folder, for example one
                // from another folder. The whole grid is then redrawn.
                int index = app.getImagesForBucket(app.getBucketIndex()).indexOf(data);
                isSelectionPending = true;
                if (index >= 0) folderAdapter.notifyItemChanged(index);
                else folderAdapter.notifyDataSetChanged();
                favouritesAdapter.notifyDataSetChanged();
            }
        });
    }

    // refreshes the strip and the favourites borders; clear shows with more than two chosen
    public void onSelectionAdded() {
        selectedAdapter.notifyDataSetChanged();
        selectedList.scrollToPosition(selectedAdapter.getItemCount() - 1);
        favouritesAdapter.notifyDataSetChanged();
        // menu is set in onCreateOptionsMenu, so this needs the menu to exist. Clear shows from
        // three chosen images on.
        menu.findItem(R.id.menu_clear).setVisible(app.getSelectedItems().size() > 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        // Kept statically so onSelectionAdded, clearSelection and the adapters can change its
        // items.
        GalleryImageSelectionActivity.menu = menu;
        // From the preview a selection may already be there.
        menu.findItem(R.id.menu_done).setVisible(app.getSelectedItems().size() > 0);
        menu.findItem(R.id.menu_clear).setVisible(app.getSelectedItems().size() > 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_done) {
            openSelectEffect();
        } else if (item.getItemId() == R.id.menu_clear) {
            clearSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the selection through removeSelectedItem, so every image's count drops back to 0.
     */
    public void clearSelection() {
        // Removes the head until none is left. The loop ends only if removeSelectedItem shrinks
        // the list.
        while (app.getSelectedItems().size() > 0) {
            app.removeSelectedItem(0);
        }
        selectedImages.clear();
        SelectedImageStore.cropImagesList.clear();
        // Nothing is chosen now, so both actions are hidden.
        menu.findItem(R.id.menu_done).setVisible(false);
        menu.findItem(R.id.menu_clear).setVisible(false);
        folderAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        favouritesAdapter.notifyDataSetChanged();
    }

    // hands the chosen paths, in their order, to the screen that reads them
    public void openSelectEffect() {
        // Emptied first so paths of an earlier pick do not stay ahead of these.
        GalleryState.pathList.clear();
        for (ImageData data : app.getSelectedItems()) {
            GalleryState.pathList.add(data.imagePath);
        }
        // This screen is not finished, so back returns to it.
        startActivity(new Intent(this, SelectEffectActivity.class));
    }
}
