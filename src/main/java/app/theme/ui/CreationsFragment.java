/*
 * Lists the videos in FileUtils.videoDir and lets the user share one. onCreateView resets the
 * application counter and caches, hands each file to the media scanner, then binds views, queries
 * MediaStore into videoList and builds the adapter and picker layout manager. setupRecycler reads
 * both videoList and emptyView, so it has to run after bindViews and initData. findVideoIndex,
 * removeVideo and shareVideo all address videos by their position in videoList.
 */
package app.theme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.support.PickerLayoutManager;
import com.quiksuper.bestvideomaker.R;

import app.media.MediaRefresher;
import app.model.Item;
import app.recycler.adapters.CreationsAdapter;
import app.util.DebugLog;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class CreationsFragment extends Fragment {
    public Button createButton;
    public CreationsAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Filled only by loadVideos, newest first; the positions used by findVideoIndex, removeVideo
     * and shareVideo index into this list.
     */
    public ArrayList<Item> videoList;
    public PickerLayoutManager layoutManager;
    /**
     * Shown in place of recyclerView whenever videoList is empty.
     */
    public RelativeLayout emptyView;
    public View rootView;


    public CreationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mycreations, container, false);
        // Any exception from the cache clear or rescan is printed and ignored, so the list still
        // loads from whatever MediaStore has already indexed.
        try {
            MyApplication.counter = 0;
            MyApplication.getInstance().clearCaches();
            // Each file of the video folder goes to the media scanner, so that new files get
            // indexed for loadVideos' MediaStore query.
            File[] files = FileUtils.videoDir.listFiles();
            // listFiles returns null when the folder is missing or unreadable; the null test in
            // the loop condition then skips the scan.
            for (int i = 0; files != null && i < files.length; i++) {
                MediaRefresher.refresh(getContext(), files[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bindViews has to run before setupRecycler, which sets visibility on emptyView and
        // recyclerView.
        bindViews();



        initData();
        setupRecycler();
        setupCreateButton();

        return rootView;
    }
    /**
     * Builds an ACTION_SEND intent for the video at index. With pkgName null it offers every app
     * through the chooser; otherwise it targets that package, or shows "Please Install " plus
     * pkgDesc and returns without starting anything when the package is absent.
     */
    public void shareVideo(int index, String pkgName, String pkgDesc) {
        File shareFile = new File(this.videoList.get(index).path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TITLE, this.videoList.get(index).name);
        // The package name plus ".provider" is the FileProvider authority, so the manifest provider must
        // declare the same authority.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", shareFile));
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the shared file.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkgName != null) {
            if (isAppInstalled(pkgName, this.getContext())) {
                shareIntent.setPackage(pkgName);
            } else {
                Toast.makeText(this.getContext(), "Please Install " + pkgDesc, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Even when a package is set, the intent goes through a chooser titled "Share Video".
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     * GET_ACTIVITIES only widens what is fetched, not what the test checks.
     */
    public final boolean isAppInstalled(String pkg, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares against Item.getPath(); returns -1 when no video matches.
     */
    public int findVideoIndex(String title) {
        // Linear scan from the start, so when paths repeat the first match wins.
        int i = 0;
        while (i < this.videoList.size()) {
            // This is an exact string match, so title must be the full file path as loadVideos
            // stored it.
            if (this.videoList.get(i).getPath().equals(title)) {
                DebugLog.logDebug("VIndex", "Index Found : " + i);
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Removes one row, redraws the whole adapter, then toggles the empty view; dropping the last
     * video, e.g. size 1 to 0, shows emptyView and hides the list.
     */
    public void removeVideo(int idx) {
        if (this.videoList != null && this.videoList.size() > 0) {
            // idx must be a valid position: ArrayList.remove throws for out-of-range values,
            // including the -1 that findVideoIndex returns when nothing matches.
            this.videoList.remove(idx);
        }
        this.adapter.notifyDataSetChanged();
        if (this.videoList.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public final void setupCreateButton() {
        this.createButton.setOnClickListener(new View.OnClickListener() {


            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {

            }

        });
    }

    /**
     * Looks the views up in rootView, so onCreateView must have inflated rootView first.
     */
    public final void bindViews() {

        this.createButton = (Button) rootView.findViewById(R.id.iv_create_now);
        this.emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_novideo);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rvAlubmPhotos);
    }


    /**
     * Rebuilds videoList from MediaStore by selecting rows whose _data contains the video folder
     * path. Rows are ordered newest datetaken first, and only rows whose file still exists are
     * kept.
     */
    public final void loadVideos() {
        this.videoList = new ArrayList<>();
        String[] projection = new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"};
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The path is wrapped in % on both sides, so subfolders match too; for folder /x/V, both
        // /x/V/a.mp4 and /x/V/sub/b.mp4 are returned.
        Cursor cursor = this.getContext().getContentResolver().query(externalContentUri, projection, "_data like ?", new String[]{"%" + FileUtils.videoDir.getAbsolutePath() + "%"}, "datetaken DESC");
        DebugLog.logDebug("VideoPlayer", "Cursor Size Creation : " + cursor.getCount());
        // On an empty result moveToFirst is false and videoList stays empty, so setupRecycler then
        // shows the empty view.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the row loop.
            int durationColumn = cursor.getColumnIndex("duration");
            int pathColumn = cursor.getColumnIndex("_data");
            int titleColumn = cursor.getColumnIndex("title");
            int dateColumn = cursor.getColumnIndex("datetaken");
            do {
                Item video = new Item();
                long duration = cursor.getLong(durationColumn);
                String path = cursor.getString(pathColumn);
                String title = cursor.getString(titleColumn);
                long aDate = cursor.getLong(dateColumn);
                // Item.path holds the file path and Item.name holds the MediaStore title.
                video.path = path;
                video.name = title;
                File checkFile = new File(video.path);
                // exists() drops rows whose file is no longer on disk; the title prefix and
                // folder-name tests exclude those recordings from the list.
                if (checkFile.exists() && !video.name.startsWith("game_capturing") && !video.path.contains("VideoCommunityDir")) {
                    this.videoList.add(video);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * Single data-loading step, run from onCreateView before setupRecycler.
     */
    public final void initData() {
        loadVideos();
    }


    /**
     * Picks emptyView or the list from videoList's current size, then attaches a new
     * CreationsAdapter and a vertical, non-reversed PickerLayoutManager.
     */
    public final void setupRecycler() {
        if (this.videoList.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter receives this fragment, not the list itself.
        this.adapter = new CreationsAdapter(this);
        this.layoutManager = new PickerLayoutManager(this.getContext(), PickerLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }
}
