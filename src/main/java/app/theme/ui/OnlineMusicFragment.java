/*
 * Lists the songs of one music category and reflects download progress on visible rows.
 * onCreateView starts MusicLoadTask when musicList is empty and otherwise rebinds the existing
 * list. Category index 0 lists the .mp3 files in the local music folder. Higher indexes ask
 * OnlineMusicLoader how many songs the category has, load locally stored songs and show them
 * early, then append the online song list. Download callbacks find rows by url: markSongFound
 * marks the song downloaded in musicList, while updateItemProgress and showDownloadComplete change
 * row views found through the layout manager.
 */
package app.theme.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.view.DonutProgressWithRoundVal;
import com.quiksuper.bestvideomaker.R;

import app.download.ThemeRepository;
import app.music.store.LocalMusic;
import app.music.store.OnlineMusicLoader;
import app.music.store.Song;
import app.music.store.UrlStore;
import app.recycler.adapters.OnlineMusicAdapter;
import app.util.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class OnlineMusicFragment extends Fragment {
    public RecyclerView recyclerView;
    public OnlineMusicAdapter adapter;
    /**
     * Made visible in onPreExecute and hidden once songs are bound.
     */
    public RelativeLayout loadingView;
    /**
     * Kept in the arguments with categoryName, so a fragment the system recreates through the
     * no-argument constructor gets both back in onCreate.
     */
    public int categoryIndex = -1;
    public String categoryName;
    public OnlineMusicActivity activity;
    /**
     * Used here only for its connectivity check in MusicLoadTask.
     */
    public ThemeRepository downloadCache;
    public LinearLayoutManager layoutManager;
    /**
     * Set in onAttach and cleared in onDetach; refreshAdapter hands it to the adapter and layout
     * manager.
     */
    public Context context;
    /**
     * Both the load task and setMusicList replace this reference, so refreshAdapter binds
     * whichever list the field holds at that moment.
     */
    public ArrayList<Song> musicList = new ArrayList<>();
    /**
     * Song count of the category; -1 means no category data was loaded, and it stays 0 when no
     * count was fetched.
     */
    public int totalAudio = 0;
    public OnlineMusicLoader dataModel = new OnlineMusicLoader();

    /**
     * With this form, categoryIndex stays -1 and categoryName stays null until onCreate reads the
     * arguments.
     */
    public OnlineMusicFragment() {
        downloadCache = new ThemeRepository();
        totalAudio = 0;
    }

    public OnlineMusicFragment(String categoryName, int categoryIndex) {
        this();
        this.categoryName = categoryName;
        this.categoryIndex = categoryIndex;
        Bundle args = new Bundle();
        args.putString("categoryName", categoryName);
        args.putInt("categoryIndex", categoryIndex);
        setArguments(args);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    /**
     * Returns the matching row index, or -1 when the adapter is null or no song has this url.
     * The matched song's path is replaced with the local path.
     */
    public int markSongFound(int category_index, String url, String songPath) {
        int index = -1;
        if (adapter != null) {
            DebugLog.logDebug("FFF", "mAdapter != null");
            DebugLog.logDebug("FFF", "mMusicDatas.size() = " + musicList.size());
            // Stops at the first url match, so repeated urls update only the first song.
            for (int i = 0; i < musicList.size(); i = i + 1) {
                DebugLog.logDebug("FFF", "mMusicDatas.get(" + i + ").SongDownloadUri = " + musicList.get(i).url);
                DebugLog.logDebug("FFF", "\t\t\t\t\t\t\t\t\t uri = " + url);
                // Songs found on the device have no url, so the url is compared from its side.
                if (url.equals(musicList.get(i).url)) {
                    // Only the data changes here; the row view is not redrawn by this method.
                    musicList.get(i).downloading = false;
                    musicList.get(i).downloaded = true;
                    musicList.get(i).path = songPath;
                    index = i;
                    DebugLog.logDebug("FFF", "Found At idx = " + i);
                    break;
                }
            }
        } else {
            DebugLog.logDebug("FFF", "mAdapter == null");
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View inflate = layoutInflater.inflate(R.layout.fragment_blank, viewGroup, false);

        this.loadingView = (RelativeLayout) inflate.findViewById(R.id.rl_load_sound_blank);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_recycler_view);
        this.recyclerView.setHasFixedSize(true);

        // A view recreated for an already loaded fragment keeps its list and only rebinds it
        // instead of reloading.
        if (this.musicList != null && this.musicList.size() == 0) {
            // The category index travels as a string and is parsed back in doInBackground.
            new OnlineMusicFragment.MusicLoadTask().execute(new String[]{"" + this.categoryIndex});
        } else {
            refreshAdapter();
            this.loadingView.setVisibility(View.GONE);
        }
        return inflate;
    }

    /**
     * idx is a position in musicList; subtracting the first visible position
     * (findFirstVisibleItemPosition()) gives the child slot, e.g. item 12 with 10 first visible uses child 2.
     */
    public final void updateItemProgress(int idx, float progress) {
        // ViewGroup.getChildAt returns null for an offset outside the attached children, which
        // covers rows scrolled off screen.
        View v = recyclerView.getChildAt(idx - layoutManager.findFirstVisibleItemPosition());
        DebugLog.logDebug("UUU", "B IF index = " + idx + " progress = " + progress);
        if (v == null) {
            DebugLog.logDebug("UUU", "IN IF v == null");
            return;
        }
        DebugLog.logDebug("UUU", "IN IF v != null");
        // The download icon is hidden so the donut progress takes its place.
        v.findViewById(R.id.iv_dowload).setVisibility(View.GONE);
        DonutProgressWithRoundVal progressBar = v.findViewById(R.id.donut_progress);
        progressBar.setVisibility(View.VISIBLE);
        // The cast truncates toward zero, e.g. 42.9 becomes 42.
        progressBar.setProgress((int) progress);
    }

    /**
     * Updates only the first song whose download url equals url; index is logged and not used for
     * matching.
     */
    public void onDownloadProgress(int index, String url, float progress) {
        // currentPage is only logged here.
        DebugLog.logDebug("BF", "onProgress() called cat_idx = " + index + " VisiablePage = " + currentPage);
        DebugLog.logDebug("MMM", "updateProgress()");
        DebugLog.logDebug("MMM", "uri = " + url);
        DebugLog.logDebug("MMM", "prg = " + progress);
        for (int i = 0; i < musicList.size(); i++) {
            if (url.equals(musicList.get(i).url)) {
                DebugLog.logDebug("MMM", "IDX = " + i);
                updateItemProgress(i, progress);
                return;
            }
        }
    }

    /**
     * Static, so one value is shared by every instance; nothing in this class assigns it.
     */
    public static int currentPage = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host is cast to OnlineMusicActivity, so any other host activity throws
        // ClassCastException here.
        this.activity = (OnlineMusicActivity) getActivity();
        // Restores the values the two-argument constructor saved, which also covers fragments the
        // system recreated.
        if (getArguments() != null) {
            categoryName = getArguments().getString("categoryName");
            categoryIndex = getArguments().getInt("categoryIndex");
        }
        new UrlStore(this.activity);
    }


    /**
     * Uses the same visible-offset lookup as updateItemProgress. On an on-screen row it hides the
     * download controls and shows the cb_music view; off-screen rows are left alone.
     */
    public void showDownloadComplete(int index) {
        DebugLog.logDebug("BF", "doCompleteRefresh(" + index + ") called");
        View v = recyclerView.getChildAt(index - layoutManager.findFirstVisibleItemPosition());
        DebugLog.logDebug("UUU", "B IF index = " + index);
        if (v == null) {
            DebugLog.logDebug("UUU", "IN IF v == null");
            return;
        }
        DebugLog.logDebug("UUU", "IN IF v != null");
        v.findViewById(R.id.ll_download).setVisibility(View.GONE);
        v.findViewById(R.id.cb_music).setVisibility(View.VISIBLE);
    }

    /**
     * Binds musicList through a new adapter tagged with categoryName and categoryIndex. The new
     * LinearLayoutManager is the one updateItemProgress and showDownloadComplete later query for
     * the first visible position.
     */
    public void refreshAdapter() {
        this.adapter = new OnlineMusicAdapter(this.musicList, this.context);
        this.adapter.setSourceInfo(categoryName, categoryIndex);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    /**
     * onPreExecute shows the loading view and empties the list, doInBackground fills musicList off
     * the UI thread, and onPostExecute hides the loading view and rebinds.
     */
    public class MusicLoadTask extends AsyncTask<String, Void, Void> {
        /**
         * Set to avail_offline once locally stored songs are found, which lets the UI-thread
         * callback show them before the online list arrives.
         */
        public String loadStatus = "";

        @Override
        public void onPreExecute() {
            DebugLog.logDebug("LoadDataTask", "onPreExecute()");
            OnlineMusicFragment.this.loadingView.setVisibility(View.VISIBLE);
            musicList.clear();
        }

        @Override
        public Void doInBackground(String... strArr) {
            DebugLog.logDebug("LoadDataTask", "doInBackground()");
            // Index 0 is the on-device folder; any other index n maps to entry n-1 of the loader's
            // lists, e.g. index 3 reads categoryNames.get(2).
            int cat = Integer.parseInt(strArr[0]);
            if (cat == 0) {
                File[] listFiles = new File(LocalMusic.filesDir(OnlineMusicFragment.this.activity).getAbsolutePath()).listFiles();

                // A missing folder gives null and an empty one gives length 0; both leave
                // musicList empty.
                if (listFiles != null && listFiles.length > 0) {
                    for (File listFile : listFiles) {
                        // The suffix test is case-sensitive, so only names ending in lowercase
                        // .mp3 are listed.
                        if (listFile.getName().endsWith(".mp3")) {
                            Song song = new Song();
                            song.name = listFile.getName();
                            song.path = listFile.getAbsolutePath();
                            musicList.add(song);
                        }
                    }
                }
            } else {
                // With no categories loaded, totalAudio becomes -1 and no online songs are
                // appended later.
                if (dataModel.categoryIds.size() > 0) {
                    DebugLog.logDebug("QWW", "Utils.AudioCat. " + (cat - 1) + " = " + dataModel.categoryNames.get(cat - 1));
                    // When MyApplication.extraMap already holds the category name, or there is no
                    // connectivity, the count comes from countCachedSongs instead of the network.
                    if (!MyApplication.extraMap.containsKey(dataModel.categoryNames.get(cat - 1))) {
                        if (downloadCache.checkConnectivity(OnlineMusicFragment.this.activity, false)) {
                            DebugLog.logDebug("RPRP", "dataModels index = " + cat);
                            String resp = dataModel.categoryIds.size() == 0 ? dataModel.fetchCategories() : "";
                            // The size test guards categoryIds.get(cat - 1); for example, cat 5
                            // needs at least 5 ids.
                            if (!resp.equals("#TIME_OUT#") && dataModel.categoryIds.size() > cat - 1) {
                                OnlineMusicFragment.this.totalAudio = dataModel.countSongsInCategory(Integer.parseInt(dataModel.categoryIds.get(cat - 1)));
                            }
                        } else {
                            DebugLog.logDebug("QWW", "No Net..NotIn Local... Utils.AudioCat. (" + (cat - 1) + ") = " + dataModel.categoryNames.get(cat - 1));
                            DebugLog.logDebug("QWW", "No Net..NotIn Local... Utils.AudioCat.size = " + dataModel.categoryNames.size());
                            OnlineMusicFragment.this.totalAudio = dataModel.countCachedSongs(dataModel.categoryNames.get(cat - 1));
                        }
                    } else {
                        DebugLog.logDebug("QWW", "Key Is Avail.. Utils.mCatList.size = " + dataModel.categoryNames.size());
                        OnlineMusicFragment.this.totalAudio = dataModel.countCachedSongs(dataModel.categoryNames.get(cat - 1));
                    }
                } else {
                    DebugLog.logDebug("QWW", "No Json Found.. ");
                    OnlineMusicFragment.this.totalAudio = -1;
                }

                DebugLog.logDebug("RPRP", "mMusicDatas.size() = " + musicList.size());
                DebugLog.logDebug("RPRP", "TotalAudiosize = " + OnlineMusicFragment.this.totalAudio);
                // For example, with totalAudio 20 and no songs loaded, local songs are queried;
                // with totalAudio -1 only an empty list triggers the query.
                if (musicList.size() == 0 || musicList.size() < OnlineMusicFragment.this.totalAudio) {
                    DebugLog.logDebug("DSDS", "doInBackground() called");
                    // queryLocalSongs replaces musicList with a new list for categoryName.
                    musicList = dataModel.queryLocalSongs(categoryName, true, activity, false);
                    if (musicList.size() > 0) {

                        musicList.get(0).getPath();
                        loadStatus = "avail_offline";
                        for (int i = 0; i < musicList.size(); i = i + 1) {
                            DebugLog.logDebug("DSDS", "PAth(" + i + ") = " + musicList.get(i).path);

                        }
                    }
                }
                // runOnUiThread posts this refresh while doInBackground carries on; it shows the
                // offline songs only when loadStatus was set.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadStatus.equals("avail_offline")) {
                            refreshAdapter();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
                // Online songs are appended only when the local copy has fewer entries than the
                // category count, to a copy, as the adapter may already show the offline list.
                if (OnlineMusicFragment.this.totalAudio > 0 && (musicList.size() == 0 || musicList.size() < OnlineMusicFragment.this.totalAudio)) {
                    ArrayList<Song> songs = new ArrayList<>(musicList);
                    // The category id is parsed from the same cat - 1 slot whose name was used for
                    // the count.
                    songs.addAll(dataModel.getCategorySongs(OnlineMusicFragment.this.activity, OnlineMusicFragment.this.categoryName, Integer.parseInt(dataModel.categoryIds.get(cat - 1))));
                    musicList = songs;
                }
            }
            return null;
        }

        /**
         * Reads loadStatus from the task passed in, which need not be this one.
         */
        public String getLoadStatus(MusicLoadTask musicLoadTask) {
            return musicLoadTask.loadStatus;
        }

        @Override
        public void onPostExecute(Void voidR) {
            DebugLog.logDebug("LoadDataTask","onPostExecute()");
            OnlineMusicFragment.this.loadingView.setVisibility(View.GONE);
            refreshAdapter();
        }
    }

    /**
     * Static accessors take the fragment explicitly; setMusicList replaces its list and returns
     * the same reference it stored.
     */
    public static ArrayList<Song> setMusicList(OnlineMusicFragment onlineMusicFragment, ArrayList<Song> list) {
        onlineMusicFragment.musicList = list;
        return list;
    }

    public static ArrayList<Song> getMusicList(OnlineMusicFragment onlineMusicFragment) {
        return onlineMusicFragment.musicList;
    }

    public static String getCategoryName(OnlineMusicFragment onlineMusicFragment) {
        return onlineMusicFragment.categoryName;
    }
}
