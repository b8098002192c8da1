/*
 * Lets the user choose a song, either from tabs of online categories or from device storage, and
 * passes the chosen path to Unity's "SelectMusic" object before finishing. onCreate first copies
 * the mp3s bundled in assets on a background thread when LocalMusic finds none, then refreshTabs
 * fills tabTitles from fetched categories, the cached JSON or the music folder's subfolders, and
 * setupTabs builds the ViewPager. Static fields hold the previewed path, its index and the one
 * MediaPlayer, which confirmSelection and onPause read. A storage pick comes back with a clip
 * range, which ffmpeg cuts into temp.mp3 before the path is sent.
 */
package com.galretec.lyriq.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.music.store.LocalMusic;
import app.music.store.OnlineMusicLoader;
import app.download.ThemeRepository;
import app.theme.ui.OnlineMusicFragment;
import app.model.parcel.TransferState;
import app.util.AppDirs;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.JsonCache;
import app.util.ActivityHelper;
import app.ffmpeg.FfmpegHelper;
import app.ffmpeg.ProcessHelper;

import com.google.android.material.tabs.TabLayout;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;
import com.unity3d.player.UnityPlayer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OnlineMusicActivity extends AppCompatActivity {
    /**
     * -1 means nothing is selected; togglePlayback sets it, and a value of 0 sends
     * confirmSelection through a TempCopyThread instead of straight to Unity.
     */
    public static int selectedIndex = -1;
    /**
     * The empty string means no selection; sendSelectedPath and confirmSelection both test for it
     * before sending.
     */
    public static String selectedPath = "";
    /**
     * Only one preview plays at a time: each start releases this player and replaces it, and
     * onPause stops and releases it.
     */
    public static MediaPlayer player;
    // Variables
    public ArrayList<String> tabTitles;
    /**
     * Supplies the music folder and fetches the online categories into OnlineMusicLoader's static
     * lists.
     */
    public OnlineMusicLoader pathHelper;
    /**
     * Holds the loader and handler that AssetCopyThread uses to show and hide loading while assets
     * are copied.
     */
    public LocalMusic assetCopier;
    // Widget
    public Toolbar toolbar;
    public ViewPager viewPager;
    /**
     * A selected or reselected tab takes the selected style; an unselected one the white style.
     */
    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The custom view is set in setupTabs before this listener is attached, so each tab
            // reaching here has one.
            View convertView = tab.getCustomView();

            LinearLayout ll_tab_main = convertView.findViewById(R.id.ll_tab_main);
            TextView custom_text = convertView.findViewById(R.id.custom_text);

            custom_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            ll_tab_main.setBackground(getResources().getDrawable(R.drawable.rounded_audio_tab_selected));
        }


        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            View convertView = tab.getCustomView();

            LinearLayout ll_tab_main = convertView.findViewById(R.id.ll_tab_main);
            TextView custom_text = convertView.findViewById(R.id.custom_text);

            custom_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            ll_tab_main.setBackground(getResources().getDrawable(R.drawable.rounded_audio_tab_unselect));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            View convertView = tab.getCustomView();

            LinearLayout ll_tab_main = convertView.findViewById(R.id.ll_tab_main);
            TextView custom_text = convertView.findViewById(R.id.custom_text);

            custom_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            ll_tab_main.setBackground(getResources().getDrawable(R.drawable.rounded_audio_tab_selected));

        }
    };
    public LinearLayout fromStorageButton;
    public TabPageListener pageListener;
    /**
     * Path of temp.mp3, set in onActivityResult and sent to Unity by FfmpegTask after a successful
     * cut.
     */
    public String outputPath;
    /**
     * Command line built in onActivityResult; FfmpegTask executes it as is.
     */
    public String[] ffmpegArgs;
    /**
     * Shown by refreshTabs and hidden once tabs are built or the fallback runs.
     */
    public RelativeLayout loadingLayout;
    /**
     * Its connectivity check decides whether refreshTabs fetches online categories.
     */
    public ThemeRepository gate;

    /**
     * Must run on the UI thread after tabTitles is filled. setupWithViewPager creates one tab per
     * adapter title, so custom views can only be set after it; attaching the listener before
     * selecting tab 0 lets the listener style the first tab (as a reselect if it is already
     * current).
     */
    public void setupTabs() {

        // Create Viewpager and set tab titles
        viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pageListener = new TabPageListener();
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(adapter);

        //Setup tabs
        TabLayout tabs = findViewById(R.id.tab_layout);
        tabs.setupWithViewPager(viewPager);

        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(adapter.createTabView(i));
        }
        tabs.addOnTabSelectedListener(tabListener);

        tabs.getTabAt(0).select();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the typeface from assets again on every call.
     */
    public void applyFont(final Context context, final TextView v) {
        v.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
    }

    /**
     * Stop can throw if the player was never prepared. The error is logged and ignored, the player
     * is released all the same, and the static field still points at the released player.
     */
    public void stopPlayer(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                player.release();
            }
        }
    }

    /**
     * With start true, the path and index are recorded, the old player is released and a new one
     * prepared; it starts in onPrepared. A bad data source only prints the stack trace, leaving
     * the new player unstarted. With start false, the selection is cleared and the player paused.
     */
    public void togglePlayback(String path, boolean start, int index) {

        if (start) {
            selectedIndex = index;
            selectedPath = path;

            stopPlayer(player);
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer p) {
                        p.start();
                    }
                });
                // Prepares off the UI thread; playback starts in the listener above once ready.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            selectedIndex = -1;
            selectedPath = "";
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
     * position 2 is found as "android:switcher:" + R.id.viewpager + ":2". If that fragment does
     * not exist yet, the progress update is dropped.
     */
    public void updateFragmentProgress(int frag_pos, String url, float progress) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + frag_pos);
        if (fragment != null) ((OnlineMusicFragment) fragment).onDownloadProgress(frag_pos, url, progress);
    }

    /**
     * Gives hours, minutes within the hour and leftover seconds, so 3,725,000 ms yields
     * "01:02:05".
     */
    public String formatDuration(long millis) {
        // Hours are not wrapped at 24, so 90,000,000 ms gives "25:00:00": 25 hours, 1500 % 60 = 0
        // minutes, 90000 − 90000 = 0 seconds.
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        return hms;
    }

    /**
     * Looks the tab's fragment up by the same pager tag, lets it mark the song for this url as
     * found at the local path, and shows completion at the index it returns.
     */
    public void updateFragmentItem(int currentItem, String url, String path) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentItem);
        if (fragment != null) {
            OnlineMusicFragment frag = (OnlineMusicFragment) fragment;
            int index = frag.markSongFound(currentItem, url, path);

            frag.showDownloadComplete(index);
        }
    }

    /**
     * Same message as sendSelectedPath but with no empty check; the activity then closes.
     */
    public void sendPathToUnity(String p) {
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", p);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from the storage picker. Its result carries a TransferState whose clip
        // start and length are used as the start offset and length of the cut, in
        // milliseconds.
        if (requestCode == 1 && data != null) {

            TransferState res = data.getParcelableExtra("AUDIO_RES");
            long doneMillis = res.getClipStart();
            long remainMillis = res.getClipLength();
            // The temp folder is created first so ffmpeg's output file has an existing parent.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.rootVideosFolderName
                    + File.separator + AppDirs.tempAudioDirName);

            if (!folder.exists()) folder.mkdirs();
            outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.rootVideosFolderName
                    + File.separator + AppDirs.tempAudioDirName + File.separator + "temp.mp3";

            // Cut the chosen range out of the source audio into the temp file
            ffmpegArgs = new String[]{FfmpegHelper.getFfmpegPath(OnlineMusicActivity.this), "-i", res.getPath(), "-ss",
                    formatDuration(doneMillis), "-t", formatDuration(remainMillis), "-acodec", "copy", "-y", outputPath};

            DebugLog.logDebug("tag", "Path : " + outputPath);
            // FfmpegTask reads ffmpegArgs and outputPath from fields, so both are set before it
            // starts. With a clip start of 5,000 ms and length of 16,000 ms the args hold "-ss
            // 00:00:05 -t 00:00:16"; "-acodec copy" keeps the stream without re-encoding and "-y"
            // overwrites an earlier temp.mp3.
            new FfmpegTask().execute();
        } else {
            DebugLog.logDebug("tag", "Result Not Ok");
        }
    }

    /**
     * Tells Unity no song was chosen by calling GetNullSong with an empty argument.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window and status bar setup happen before super.onCreate and setContentView.
        ActivityHelper.setupWindow(this);

        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_sound);

        // Registers this instance globally; onDestroy clears it only while it still points here.
        MyApplication.onlineMusicActivity = this;

        assetCopier = new LocalMusic();
        pathHelper = new OnlineMusicLoader();
        gate = new ThemeRepository();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        fromStorageButton = findViewById(R.id.ll_from_storage);
        fromStorageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LocalMusicPagerActivity.class);
                // Passes the long 16,000 (16 * 1000) to the picker; request code 1 is the one
                // onActivityResult handles.
                i.putExtra("video_time", 16 * 1000L);
                startActivityForResult(i, 1);
            }
        });

        // Bundled mp3s are copied once; AssetCopyThread calls refreshTabs itself when done, so
        // only one branch builds the tabs.
        if (!LocalMusic.hasMp3Files(this)) {
            new AssetCopyThread(this).start();
        } else {
            refreshTabs();
        }
        setTitleFont();
        loadAd();
        new ThemeRepository().checkConnectivity(this, false);
        // The bottom ad view is hidden right after the banner is requested.
        findViewById(R.id.adBottom).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection_sound_done, menu);
        MenuItem item = menu.findItem(R.id.menu_done);
        // The done item uses a Button action view, so its clicks go to this listener instead of
        // onOptionsItemSelected.
        Button menuItemView = (Button) MenuItemCompat.getActionView(item);
        menuItemView.setGravity(Gravity.CENTER);
        menuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's registration from being cleared by an older one.
        if (MyApplication.onlineMusicActivity == this) MyApplication.onlineMusicActivity = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home (up) behaves like back: GetNullSong is sent and the activity finishes.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the preview.
        stopPlayer(player);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void sendSelectedPath() {
        // An empty path keeps the activity open with a toast.
        if (!selectedPath.equals("")) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedPath);
            finish();
        } else {
            Toast.makeText(this, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on AssetCopyThread; each root asset mp3 is copied under its own name.
     */
    public void copyAssets() {
        ArrayList<String> files = listAssetMp3s();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                String f = files.get(i);
                LocalMusic.copyAssetToFiles(OnlineMusicActivity.this, f, f);
            }
        }
    }

    // Get custom mp3 audios in assets directory
    public ArrayList<String> listAssetMp3s() {
        // Lists the asset root ("") and keeps names ending in ".mp3" case-sensitively, so "a.MP3"
        // is skipped. On IOException the list gathered so far, usually empty, is returned.
        AssetManager manage = getAssets();
        String[] files;
        ArrayList<String> mp3s = new ArrayList<>();
        try {
            files = manage.list("");
            if (files == null) {
                DebugLog.logDebug("AAA", "filelist == null");
            } else {
                DebugLog.logDebug("AAA", "filelist != null");
                for (int i = 0; i < files.length; i++) {
                    String filename = files[i];
                    DebugLog.logDebug("AAA", "filename = " + filename);
                    if (filename.endsWith(".mp3")) {
                        mp3s.add(filename);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mp3s;
    }

    public final void loadAd() {
        new AdManager().showBannerInLayoutId(this, R.id.frmlAdBottomContainer);
    }

    /**
     * Builds tabs from cached JSON, refilling the static id and name lists in matching order and
     * creating any missing category folder. The folder path joins getMusicDir directly with the
     * name, so that dir must end with a separator. Without a cache it falls back to the folders
     * already on disk.
     */
    public void loadTabData() {
        DebugLog.logDebug("WWW", "manageOfflineTabData() called");
        String res = JsonCache.load();
        if (res != null) {
            tabTitles = new ArrayList<>();
            tabTitles.clear();
            tabTitles.add("DEFAULT");

            JsonCache.CachedCategories cached = JsonCache.parse(res);
            OnlineMusicLoader.categoryIds = new ArrayList<>();
            OnlineMusicLoader.categoryNames = new ArrayList<>();
            String mainDir = pathHelper.getMusicDir();
            for (int i = 0; i < cached.ids.size(); i++) {
                OnlineMusicLoader.categoryIds.add(cached.ids.get(i));
                OnlineMusicLoader.categoryNames.add(cached.names.get(i));

                // Add Tabs
                tabTitles.add(OnlineMusicLoader.categoryNames.get(i));

                // Create Categories Folder
                File newFile = new File(mainDir + OnlineMusicLoader.categoryNames.get(i));
                if (!newFile.exists()) {
                    newFile.mkdir();
                }
            }


            setupTabs();
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadFolderTabs();
        }
    }

    public void confirmSelection() {
        if (selectedIndex == 0) {
            if (!selectedPath.equals("")) {
                // A selection with index 0 is handed to a TempCopyThread with this activity
                // instead of being sent directly.
                new OnlineMusicLoader().new TempCopyThread(this, selectedPath).start();
            } else {
                Toast.makeText(this, "Must select audio", Toast.LENGTH_SHORT).show();
            }
        } else {
            sendSelectedPath();
        }
    }

    /**
     * Tabs come from subdirectories of the music folder; plain files are skipped, and order
     * follows listFiles, which is unspecified.
     */
    public void loadFolderTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.clear();
        tabTitles.add("DEFAULT");
        String mainDir = pathHelper.getMusicDir();
        File root = new File(mainDir);
        if (root.list().length > 0) {
            File[] files = root.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    tabTitles.add(file.getName());
                }
            }
        }
        setupTabs();
    }

    /**
     * onPreExecute resets tabTitles to "DEFAULT" on the UI thread; doInBackground fetches
     * categories, appends names and creates missing folders; onPostExecute builds the tabs on
     * "normal" status, otherwise toasts and loads from cache.
     */
    public class LoadTabsTask extends AsyncTask {
        public File folder;
        /**
         * Stays "#INIT#" until fetchCategories returns its status.
         */
        public String status = "#INIT#";

        @Override
        public Object doInBackground(Object[] objects) {
            status = pathHelper.fetchCategories();
            // Entry names are wrapped in brackets so contains matches whole names: "[Pop]" is not
            // found in "[Pop Hits]".
            String folderData = null;

            if (folder.exists()) {
                File[] filesOfFolder = folder.listFiles();
                for (int i = 0; i < filesOfFolder.length; i++) {
                    folderData += "[" + filesOfFolder[i].getName() + "]";
                }
            }

            if (OnlineMusicLoader.categoryNames.size() > 0) {
                String mainDir = pathHelper.getMusicDir();
                for (int i = 0; i < OnlineMusicLoader.categoryNames.size(); i++) {

                    tabTitles.add(OnlineMusicLoader.categoryNames.get(i));
                    File newFile;
                    if (folderData != null) {
                        if (!folderData.contains("[" + OnlineMusicLoader.categoryNames.get(i) + "]")) {
                            newFile = new File(mainDir + OnlineMusicLoader.categoryNames.get(i));
                            newFile.mkdir();
                        }
                    } else {
                        newFile = new File(mainDir + OnlineMusicLoader.categoryNames.get(i));
                        newFile.mkdir();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            folder = new File(pathHelper.getMusicDir());
            tabTitles = new ArrayList<>();
            tabTitles.clear();
            tabTitles.add("DEFAULT");
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (status.equals("normal")) {
                setupTabs();
            } else {
                Toast.makeText(OnlineMusicActivity.this, "Slow Internet!", Toast.LENGTH_SHORT).show();
                loadTabData();
                loadingLayout.setVisibility(View.GONE);
            }


        }
    }

    // Class for the TabPager implementation
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet under the
            // position's tag.
            return new OnlineMusicFragment(tabTitles.get(position),position);
        }

        public View createTabView(final int position) {
            // Inflated with no parent, since TabLayout attaches the view itself.
            View tabLayout = LayoutInflater.from(OnlineMusicActivity.this).inflate(R.layout.custom_tab_audio, null);

            TextView title = tabLayout.findViewById(R.id.custom_text);
            title.setText(tabTitles.get(position));

            return tabLayout;
        }
    }

    /**
     * Publishes each newly selected page to OnlineMusicFragment's static currentPage.
     */
    public class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int currentPage) {
            OnlineMusicFragment.currentPage = currentPage;
        }
    }

    public class FfmpegTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;
        /** True only when ffmpeg ran and exited without an error. */
        public boolean cut;

        @Override
        public Void doInBackground(Void... voids) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(ffmpegArgs);

                // Each pass reads stderr to its end, draining the pipe so ffmpeg cannot block on
                // full output, then checks again whether it has exited.
                while (!ProcessHelper.isProcessDone(process)) {
                    BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                    for (String line; (line = errorBufferedReader.readLine()) != null; ) {
                        DebugLog.logInfo("TAG", "line : " + line);
                    }
                }
                // Read only after the loop sees the process done, so the exit value is available.
                cut = process.exitValue() == 0;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed even after an IOException. A failed cut is sent to Unity
                // in onPostExecute as no song, as back does.
                ProcessHelper.destroy(process);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(OnlineMusicActivity.this);
            progressDialog.setMessage("Please Waiting...");
            // Not cancelable, so the user cannot dismiss it while the cut runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success sends outputPath to GetSelectedMusicPath; failure sends an empty
            // GetNullSong. Either way the activity closes.
            UnityPlayer.UnitySendMessage("SelectMusic", cut ? "GetSelectedMusicPath" : "GetNullSong", cut ? outputPath : "");
            finish();
        }
    }

    /**
     * The constructor runs on the creating thread and sets up the loader; run posts show and hide
     * through the handler around the copy, then builds tabs on the UI thread because that touches
     * views.
     */
    public class AssetCopyThread extends Thread {
        public AssetCopyThread(Context context) {
            assetCopier.loader = assetCopier.new LoadingThread(context);
        }

        @Override
        public void run() {
            super.run();
            assetCopier.loader.setShowing(true);
            assetCopier.handler.post(assetCopier.loader);
            copyAssets();
            assetCopier.loader.setShowing(false);
            assetCopier.handler.post(assetCopier.loader);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTabs();
                }
            });
        }
    }

    public void setTitleFont() {
        // Finds the toolbar TextView whose text equals the title, sets it to 18 sp with the Roboto
        // Medium font, and stops at the first match.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView tv = (TextView) child;

                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyFont(this, tv);
                    break;
                }
            }
        }
    }

    public void refreshTabs() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Online categories are fetched only when connected and online music is enabled; otherwise
        // the cache or the folders on disk supply the tabs.
        if (gate.checkConnectivity(this, false) && MyApplication.onlineMusicEnabled) {
            new LoadTabsTask().execute();
        } else {
            loadTabData();
        }
    }
}
