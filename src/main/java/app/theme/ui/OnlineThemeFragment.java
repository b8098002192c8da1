package app.theme.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.service.TheameDownloadService;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.download.DownloadTask;
import app.download.ThemeRepository;
import app.model.DownloadRequest;
import app.model.Options;
import app.model.Preference;
import app.model.TabData;
import app.model.TaskInfo;
import app.recycler.adapters.CategoryAdapter;
import app.recycler.adapters.SongAdapter;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.PreferenceHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online themes: the category strip ("Trending" first) over the theme list. On the home pager it
 * lists the trending themes; on the category screen, the themes of the saved category. A row
 * downloads its theme through TheameDownloadService, or hands a downloaded one to the engine.
 */
public class OnlineThemeFragment extends LazyFragment {

    /**
     * True on the home pager, false on the category screen.
     */
    public boolean fromHome;
    /**
     * Columns of the theme list.
     */
    public int columns;

    /**
     * Filled in place by ThemeLoadTask, never replaced, because the two adapters hold these same
     * list objects.
     */
    public ArrayList<Options> themes = new ArrayList<Options>();
    public ArrayList<TaskInfo> categories = new ArrayList<TaskInfo>();
    /**
     * Replaced on the background thread and read in onPostExecute, which runs after it.
     */
    public TabData tabData = new TabData();
    public ThemeRepository repository = new ThemeRepository();

    public RecyclerView categoryList;
    public RecyclerView themeList;
    public CategoryAdapter categoryAdapter;
    public SongAdapter adapter;
    public View loadingView;
    public TextView emptyView;

    /**
     * For the system re-creating the page: the home pager's values.
     */
    public OnlineThemeFragment() {
        this(true, 2);
    }

    public OnlineThemeFragment(boolean fromHome, int columns) {
        this.fromHome = fromHome;
        this.columns = columns;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_online_theme, container, false);
        loadingView = view.findViewById(R.id.pb_theme_loading);
        emptyView = view.findViewById(R.id.tv_theme_empty);

        categoryList = view.findViewById(R.id.rv_categories);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getActivity(), categories, this);
        categoryList.setAdapter(categoryAdapter);

        themeList = view.findViewById(R.id.rv_themes);
        themeList.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        adapter = new SongAdapter(themes, this);
        themeList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLazyLoad() {
        // Each call starts a new load task.
        new ThemeLoadTask().execute();
    }

    /**
     * Remembers the chosen category for the category screen, which lists it and marks it in the
     * strip.
     */
    public void onCategorySelected(int position) {
        PreferenceHelper prefs = PreferenceHelper.getSlideshowPrefs(getActivity());
        // Strip positions include "Trending" at 0, so picking the first named category stores page
        // 1.
        prefs.putString("pref_key_last_cat", categories.get(position).getName());
        prefs.putInt("pref_key_last_page", position);
    }

    /**
     * The key of a theme in the download lists and events: its bundle file name, the last part of
     * the bundle URL as SongAdapter derives it.
     */
    public static String themeKey(Options theme) {
        String bundleUrl = theme.getBundleUrl();
        // A URL ending in /files/x.bundle gives "x.bundle"; one with no slash is returned whole,
        // as lastIndexOf's -1 plus 1 is 0. A null URL throws.
        return bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1);
    }

    /**
     * With download, queues the theme's song and bundle download unless it is queued already and
     * starts the download service; otherwise hands the downloaded theme to the engine and closes
     * the screen so the engine shows.
     */
    public void onThemeSelected(Options options, boolean download, int position) {
        String key = themeKey(options);
        if (!download) {
            try {
                JSONObject theme = new JSONObject();
                theme.put("BundlePath", options.getBundlePath());
                theme.put("SongPath", options.getSongPath());
                theme.put("GameObjectName", options.getGameObjectName());
                // Unity delivers the JSON to GetSelectedTheme on the object named SelectTheme.
                UnityPlayer.UnitySendMessage("SelectTheme", "GetSelectedTheme", theme.toString());
            } catch (JSONException e) {
                DebugLog.logError("JSON", "Theme message error: " + e.getMessage());
            }
            // The screen closes even when the JSON could not be built.
            getActivity().finish();
            return;
        }
        // Nothing is queued when the connectivity check fails.
        if (!repository.checkConnectivity(getActivity(), true)) {
            return;
        }
        // A theme whose key is already in the progress list is ignored, so a second tap does not
        // queue it twice.
        for (int i = 0; i < AdManager.themeProgress.size(); i++) {
            if (AdManager.themeProgress.get(i).key.equals(key)) {
                return;
            }
        }
        DownloadRequest request = new DownloadRequest();
        // Both URLs are parsed before anything is queued; a bad one leaves the queue and the row
        // unchanged.
        try {
            request.setSongUrl(new URL(options.getSoundFile()));
            request.setBundleUrl(new URL(options.getBundleUrl()));
        } catch (MalformedURLException e) {
            DebugLog.logError("ERR", "Theme URL error: " + e.getMessage());
            return;
        }
        // song first, then the bundle
        request.setSongFile(new File(options.getSongPath()));
        request.setBundleFile(new File(options.getBundlePath()));
        request.setSongSize(options.getSongSize());
        request.setBundleSize(options.getBundleSize());
        request.setSongFileName(options.getSongFileName());
        request.setBundleFileName(options.getBundleFileName());

        DownloadTask task = new DownloadTask(getActivity());
        task.index = position;
        task.init(request, key);
        AdManager.themeQueue.add(task);

        Preference entry = new Preference();
        entry.key = key;
        entry.downloading = true;
        entry.progress = 0.0f;
        // This entry blocks duplicate queuing and lets a later reload show the ring again.
        AdManager.themeProgress.add(entry);

        options.setDownloading(true);
        refreshItem(position);
        MyApplication.isThemeDownloading = true;
        getActivity().startService(new Intent(getActivity(), TheameDownloadService.class));
    }

    public void startDownload(String key) {
        // Looked up by key, as the list may have been reloaded since the download was queued.
        int index = findItemIndex(key);
        if (index != -1) {
            themes.get(index).setDownloading(true);
            refreshItem(index);
        }
    }

    /**
     * Shows the progress on the row's ring; a row scrolled off screen shows it from the next
     * update after it is bound again.
     */
    public void updateProgress(int position, String key, float progress) {
        // The row is found by key, not by the given position, since the list may have been
        // reloaded.
        int index = findItemIndex(key);
        if (index == -1) {
            return;
        }
        // The flag keeps the ring when the row is bound again.
        themes.get(index).setDownloading(true);
        // Null when the row is not laid out, e.g. scrolled off screen.
        SongAdapter.SongViewHolder row = (SongAdapter.SongViewHolder) themeList.findViewHolderForAdapterPosition(index);
        if (row != null) {
            row.downloadButton.setVisibility(View.GONE);
            row.progressView.setVisibility(View.VISIBLE);
            // The fraction is dropped: 42.9 shows as 42.
            row.progressView.setProgress((int) progress);
        }
    }

    /**
     * Marks the theme available; returns its row, or -1 when no row has this key.
     */
    public int onDownloadComplete(int position, String key, String path) {
        int index = findItemIndex(key);
        if (index != -1) {
            // The row is not refreshed here; the caller gets the index to do so.
            themes.get(index).setDownloaded(true);
            themes.get(index).setDownloading(false);
        }
        return index;
    }

    public void refreshItem(int index) {
        adapter.notifyItemChanged(index);
    }

    public int findItemIndex(String key) {
        for (int i = 0; i < themes.size(); i++) {
            if (themeKey(themes.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the row back to "download" after a failed download.
     */
    public void resetItem(int index) {
        // Expects a valid row index, such as one from findItemIndex that is not -1.
        themes.get(index).setDownloading(false);
        refreshItem(index);
    }

    /**
     * Loads the categories and the trending themes, and on the category screen the saved
     * category's themes, off the UI thread.
     */
    public class ThemeLoadTask extends AsyncTask<Void, Void, ArrayList<Options>> {
        /**
         * Captured when the task is created on the UI thread, for use in doInBackground.
         */
        public Context context = getActivity();

        @Override
        public void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public ArrayList<Options> doInBackground(Void... params) {
            tabData = repository.loadCategories();
            // With no saved category the default is "Trending", which is not among categoryNames
            // and so gives the trending list.
            String category = PreferenceHelper.getSlideshowPrefs(context).getString("pref_key_last_cat", "Trending");
            int index = tabData.categoryNames.indexOf(category);
            if (fromHome || index == -1) {
                // A copy of the trending list is returned.
                return new ArrayList<Options>(tabData.trendingThemes);
            }
            // categoryIds runs parallel to categoryNames and must hold numeric strings; a
            // non-number throws here.
            return repository.getOnlineThemes(context, category, Integer.parseInt(tabData.categoryIds.get(index)));
        }

        @Override
        public void onPostExecute(ArrayList<Options> list) {
            categories.clear();
            // "Trending" is prepended, so strip positions run one ahead of categoryNames indices.
            categories.add(new TaskInfo("Trending", R.drawable.theme_category, R.drawable.theme_category_selected));
            for (String name : tabData.categoryNames) {
                categories.add(new TaskInfo(name, R.drawable.theme_category, R.drawable.theme_category_selected));
            }
            themes.clear();
            themes.addAll(list);
            // themes still in the download queue show their ring again
            for (Options theme : themes) {
                for (Preference entry : AdManager.themeProgress) {
                    if (entry.key.equals(themeKey(theme))) {
                        theme.setDownloading(true);
                    }
                }
            }
            categoryAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
            // The empty text shows only when the loaded list has no themes.
            emptyView.setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
