/*
 * Lists the device's MP3 tracks from the media store, grouped into one pager tab per parent
 * folder, and lets the user play a track and pick a clip range before returning the chosen track
 * as the activity result. onCreate starts LoadMusicTask, whose background step queryLocalMusic
 * fills folderMap and songsByFolder under ids from computeFolderId. Its UI-thread step then builds
 * the tabs and binds the player views. onStart creates the MusicPlayer, and playSong loads a track
 * through the main-thread handler and starts one progress thread that runs until onDestroy.
 * Controller callbacks keep startPosition and duration current, and finishWithSelection packs the
 * selected track and that range into the result intent. The static fields hold selection state
 * shared by every instance of the activity.
 */
package com.galretec.lyriq.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.view.PlayMusicControllerView;
import com.quiksuper.bestvideomaker.R;

import app.download.ThemeRepository;
import app.model.parcel.TransferState;
import app.player.MusicPlayer;
import app.theme.ui.SongFolderFragment;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.ActivityHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMusicPagerActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {

    /**
     * Page index of the tab holding the last checked row; -1 means none, and clearPreviousCheck
     * then does nothing.
     */
    public static int currentTabIndex = -1;
    /**
     * Adapter position of the last checked row within that tab; -1 means none.
     */
    public static int selectedItemIndex = -1;
    public Toolbar toolbar;
    public TransferState selectedMusic;
    public MusicPlayer audioPlayer;
    public PlayMusicControllerView controllerView;
    public TextView playTimeView;
    public TextView endTimeView;
    public TextView musicLabel;
    public TextView seekTimeView;

    public ImageView playIconView;
    /**
     * Clip end in milliseconds as reported by onDurationChanged; the progress thread seeks back to
     * startPosition once playback reaches it.
     */
    public long duration;
    /**
     * Clip start in milliseconds as reported by onStartPositionChanged.
     */
    public long startPosition;
    /**
     * Position that the next startPlayback seeks to; pausePlayback saves the player position here,
     * and onStartPositionChanged, onTrackingStarted and selectSong reset it.
     */
    public long playPosition;

    /**
     * Static flag read by playSong's posted task to choose between starting and pausing the newly
     * loaded track; onDestroy resets it to false.
     */
    public static boolean playing;
    /**
     * Static media store _ID of the song last passed to selectSong.
     */
    public static int selectedMusicId;
    public SimpleDateFormat timeFormat;
    public RelativeLayout loadingLayout;
    public ViewPager viewPager;
    public TextView noMusicText;
    public SongPagerAdapter pagerAdapter;
    public List<TransferState> allSongs;
    /**
     * Folder entries keyed by computeFolderId, rebuilt on each queryLocalMusic call; its size is
     * the number of tabs.
     */
    public Map<Integer, MusicFolder> folderMap;
    /**
     * Tracks of each folder under the same keys as folderMap, in the cursor's title-key order.
     */
    public Map<Integer, List<TransferState>> songsByFolder;
    /**
     * Fixes an order for the folder keys so that pager position i always maps to folderIds[i]; it
     * stays null until LoadMusicTask has run.
     */
    public Integer[] folderIds = null;



    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * Lets onStart create the player only on the first start of this instance, so a restart keeps
     * the same player and its loaded path.
     */
    public boolean needsInit = true;
    /**
     * Loop condition of the progress thread; onDestroy clears it, and the thread ends after its
     * current one-second sleep.
     */
    public boolean keepUpdating = true;
    /**
     * Holds the single progress thread; playSong starts a new one only while this is null.
     */
    public Thread progressThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        // Formats a millisecond count as elapsed minutes and seconds: with the zone fixed to GMT,
        // 83000 becomes "01:23". Because mm only holds 0-59, an hour or more wraps, so 3723000
        // (1:02:03) shows as "02:03".
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        seekTimeView = findViewById(R.id.seektime);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        noMusicText = findViewById(R.id.tv_no_music_found);


        styleToolbarTitle();
        // The loading overlay goes up here, and setupViewPager hides it once the task finishes.
        startLoadingMusic();
        loadBottomAd();
        new ThemeRepository().checkConnectivity(this, false);
        findViewById(R.id.adBottom).setVisibility(View.GONE);
    }


    /**
     * Runs the media store query off the UI thread, then builds the tabs and binds the player
     * views on the UI thread once the folder data exists.
     */
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // queryLocalMusic returns null when the store has no audio rows, but folderMap and
            // songsByFolder are still set to empty maps in that case.
            allSongs = queryLocalMusic();
            DebugLog.logDebug("AAA", "AllDirMap.size() = " + folderMap.size());
            if (folderMap != null) {
                // A ConcurrentHashMap key set follows hash order, not insertion order, so the tab
                // order comes from the folder ids and not from song titles.
                folderIds = folderMap.keySet().toArray(new Integer[folderMap.size()]);
            }
            DebugLog.logDebug("AAA", "DirSongList.size() " + songsByFolder.size());
            // Logs each folder's track paths for debugging; it indexes folderIds, which is in step
            // with songsByFolder because both maps get the same keys.
            for(int i =0;i<songsByFolder.size();i++){
                DebugLog.logDebug("AAA", "Folder___ " + i);
                for(int j=0; j < songsByFolder.get(folderIds[i]).size();j++){
                    DebugLog.logDebug("AAA", "Music_Name = " + songsByFolder.get(folderIds[i]).get(j).getPath());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The pager must exist before bindPlayerViews, and both need the maps filled by
            // doInBackground.
            setupViewPager();
            bindPlayerViews();
        }
    }

    /**
     * Keeps only the folder name, which serves as the tab title; the path argument is not stored.
     */
    public class MusicFolder{
        public String name;
        public MusicFolder(String name,String path){
            this.name = name;
        }
        public String getName(){
            return this.name;
        }
    }

    /**
     * Shows the loading overlay and starts the background query; the overlay stays up until
     * setupViewPager runs.
     */
    public void startLoadingMusic() {
        loadingLayout.setVisibility(View.VISIBLE);

        new LoadMusicTask().execute();
    }
    /**
     * Pager adapter with one tab per music folder.
     */
    public class SongPagerAdapter extends FragmentPagerAdapter {
        /**
         * The context argument is not kept; the adapter reads the activity's own fields.
         */
        public SongPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        /**
         * Builds the page for position i as a SongFolderFragment whose "dirid" argument is
         * folderIds[i], the key of that folder's list in songsByFolder, and whose "TabIndex"
         * argument is the page position.
         */
        @Override
        public Fragment getItem(int i) {
            // Create fragment object
            Fragment fragment = new SongFolderFragment();
            // Attach some data to it that we'll use to populate our fragment layouts.
            Bundle args = new Bundle();

            args.putInt("dirid", folderIds[i]);
            args.putInt("TabIndex", i);
            // Set the arguments on the fragment
            // Return the fragment to be displayed!
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per folder, so an empty folderMap gives no pages.
            return folderMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            MusicFolder dirMusic = (MusicFolder) folderMap.get(folderIds[position]);

            return dirMusic.getName();
        }

        /**
         * Inflates the custom tab layout with the folder name; tabSelectionListener later restyles
         * its ll_tab_main and custom_text views.
         */
        public View createTabView(int position){
            View tabview = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.custom_tab_audio,null);

            TextView tv = tabview.findViewById(R.id.custom_text);
            tv.setText(folderMap.get(folderIds[position]).getName());

            return  tabview;
        }

    }
    /**
     * With at least one folder, wires the adapter, tabs and custom tab views and selects the first
     * tab; otherwise it shows the no-music text. Either way it hides the loading overlay.
     */
    public void setupViewPager() {
        viewPager =findViewById(R.id.viewpager);
        if (folderMap.size() > 0) {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new SongPagerAdapter(getSupportFragmentManager(), this);
            // Keeping every page alive means each folder's fragment stays in the fragment manager,
            // where clearPreviousCheck finds it by tag.
            viewPager.setOffscreenPageLimit(folderMap.size());

            viewPager.setAdapter(pagerAdapter);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            for(int i=0; i < tabLayout.getTabCount();i++){
                // Custom views are set before the listener is added, because the listener reads
                // getCustomView on every tab event.
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
            }
            tabLayout.addOnTabSelectedListener(tabSelectionListener);
            // onTabReselected applies the same selected look as onTabSelected, so the first tab
            // gets it whether this select() counts as a new selection or a reselection.
            tabLayout.getTabAt(0).select();
        } else {
            noMusicText.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Queries all external audio ordered by title key. Rows marked as music whose path ends in
     * ".mp3" become TransferState items, which go into the returned list and into their parent
     * folder's list.
     */
    public List<TransferState> queryLocalMusic() {

        // Fresh maps on every call, so a repeated load does not mix in earlier folders.
        folderMap = new ConcurrentHashMap<>();
        songsByFolder = new ConcurrentHashMap<>();
        List<TransferState> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,null,null,MediaStore.Audio.Media.TITLE_KEY);
            // A null cursor gives an empty list, while a cursor with no rows gives null.
            if (cursor == null) {
                return songs;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            TransferState musicInfo = null;

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor//媒体库音频查询数据库Id
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor//歌曲名
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor//歌手
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media.ARTIST));
                String filePath = cursor.getString(cursor//详细路径
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DATA));
                // Read as an int and widened to long; the value is in milliseconds.
                long duration = cursor.getInt(cursor//时长
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media.DURATION));
                long fileSize = cursor.getLong(cursor//文件大小
                        .getColumnIndexOrThrow(
                                MediaStore.Audio.Media.SIZE));
                int isMusic = cursor.getInt(cursor.getColumnIndex(
                        MediaStore.Audio.Media.IS_MUSIC));
                // Rows with IS_MUSIC equal to 0 are skipped entirely.
                if(isMusic !=0){
                    if (title.equals("<unknown>") || title.equals("")) {
                        title = "unknown";
                    }

                    if ("<unknown>".equals(artist) || "".equals(artist)) {
                        artist = "unknown";
                    }

                    // The suffix test is case sensitive, so a file named "song.MP3" is not listed.
                    if(filePath.endsWith(".mp3")){
                        musicInfo = createMusicItem(id, title, artist, filePath, duration);

                        songs.add(musicInfo);
                        File mfile = new File(filePath );

                        File pathfile = mfile.getParentFile();
                        String folderName = pathfile.getName();
                        String folderPath = pathfile.getAbsolutePath();
                        // Folders are keyed by their absolute path, so two folders with the same
                        // name in different places get separate tabs.
                        int dirId = computeFolderId(folderPath, folderName);

                        // Both branches put the folder only when its id is not in the map yet, so
                        // the first track seen in a folder creates its entry.
                        if(this.folderMap.size() == 0){
                            MusicFolder newdir = new MusicFolder(folderName,folderPath);
                            this.folderMap.put(dirId,newdir);
                        }else {
                            if(this.folderMap.get(dirId) == null){
                                MusicFolder newdir = new MusicFolder(folderName,folderPath);
                                this.folderMap.put(dirId,newdir);
                            }
                        }
                        List<TransferState> dirSongList;
                        // Finds or creates the folder's list, so tracks keep the cursor's
                        // title-key order within each folder.
                        if(songsByFolder.size() == 0){
                            songsByFolder.put(dirId,new ArrayList<>());
                            dirSongList = songsByFolder.get(dirId);
                        }else {
                            if(songsByFolder.get(dirId) == null){
                                songsByFolder.put(dirId,new ArrayList<>());
                                dirSongList = songsByFolder.get(dirId);
                            }else {
                                dirSongList = songsByFolder.get(dirId);
                            }
                        }
                        dirSongList.add(musicInfo);

                    }
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            return songs;
        }
        return songs;
    }

    // Folder id: hash code of the MD5 hex of "path/folderName".
    public static int computeFolderId(String path, String folderName)
    {
        // Hashes the path joined again with the folder name: "/sdcard/Music" and "Music" give
        // "/sdcard/Music/Music".
        String str = path + File.separator + folderName;
        String md5Hex = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(str.getBytes(StandardCharsets.UTF_8));

            StringBuilder hexString = new StringBuilder(2 * hash.length);
            for (byte element : hash)
            {
                int b = element & 0xFF;
                // Pads each byte to two lowercase hex digits, so 0x0a becomes "0a" and the digest
                // always yields 32 characters.
                if (b < 0x10) hexString.append('0');
                hexString.append(Integer.toHexString(b));
            }
            md5Hex = hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 support is required on every Java platform, so this path is not reached in
            // practice.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        // The id is String.hashCode of the hex text, so the same folder path always maps to the
        // same int within and across runs.
        return md5Hex.hashCode();
    }


    /**
     * Each value goes in the field of its name; filePath goes in path.
     */
    public final TransferState createMusicItem(int id, String title, String artist, String filePath, long  duration){
        TransferState musicItem = new TransferState();
        musicItem.setId(id);
        musicItem.setTitle(title);
        musicItem.setArtist(artist);
        musicItem.setPath(filePath);
        musicItem.setDuration(duration);
        return musicItem;
    }

    /**
     * Restyles the custom tab views: the selected tab gets primary-colour text and the selected
     * rounded background, and any other tab gets white text and the unselected background.
     */
    public TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {


        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // getCustomView is non-null only because setupViewPager gives every tab a custom view
            // before adding this listener.
            View tabView = tab.getCustomView();
            LinearLayout llbackground = tabView.findViewById(R.id.ll_tab_main);
            TextView tv = tabView.findViewById(R.id.custom_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            llbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_audio_tab_selected));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View tabView = tab.getCustomView();
            LinearLayout llbackground =(LinearLayout)tabView.findViewById(R.id.ll_tab_main);
            TextView tv = (TextView)tabView.findViewById(R.id.custom_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
            llbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_audio_tab_unselect));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            View tabView = tab.getCustomView();
            LinearLayout llbackground =(LinearLayout)tabView.findViewById(R.id.ll_tab_main);
            TextView tv = (TextView) tabView.findViewById(R.id.custom_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
            llbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_audio_tab_selected));
        }
    };
    /**
     * Loads Roboto Medium from the assets on every call and applies it to the given view.
     */
    public void applyRobotoFont(Context context,TextView device) {
        Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
        device.setTypeface(robotoFont);
    }

    @Override
    public boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done item's action view is a Button whose click calls finishWithSelection.
        getMenuInflater().inflate(R.menu.menu_selection_sound_done, menu);//Menu Resource, Menu
        final Button menu_done = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.menu_done));
        menu_done.setGravity(Gravity.CENTER);
        menu_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop, clears the shared playing flag and stops the player created in
        // onStart.
        keepUpdating = false;
        playing = false;
        audioPlayer.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the same path as the back key, which finishes the activity.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The player views are bound only once the music list has loaded.
        if (playIconView != null) pausePlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the paused position in playPosition, so the next startPlayback resumes from there.
     */
    public final void pausePlayback() {
        audioPlayer.pause();
        playPosition = audioPlayer.getPosition();
        playIconView.setImageResource(R.drawable.icon_play);
    }

    /**
     * Starts the player and seeks to playPosition, then switches the icon to pause.
     */
    public final void startPlayback() {
        audioPlayer.play();
        audioPlayer.seek(playPosition);
        playIconView.setImageResource(R.drawable.icon_pause);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the player exists before LoadMusicTask can bind views or
        // any track is played.
        if (needsInit) {
            audioPlayer = new MusicPlayer(getApplicationContext());
            needsInit = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the position and resets the icon if the player is still running when the activity
        // stops.
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Looks up the player views and registers this activity for controller callbacks; until this
     * runs, these fields are null and onPause skips pausing.
     */
    public final void bindPlayerViews() {

        final FrameLayout playButton = findViewById(R.id.btn_play_music);
        playIconView = (ImageView) findViewById(R.id.img_play_music);
        controllerView = (PlayMusicControllerView) findViewById(R.id.music_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);

        playTimeView = (TextView) findViewById(R.id.txt_play_time);
        endTimeView = (TextView) findViewById(R.id.txt_end_time);
        musicLabel = (TextView) findViewById(R.id.music);
        seekTimeView = (TextView) findViewById(R.id.seektime);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until playSong has given the player a path; otherwise it toggles
                // between pause and play.
                if (audioPlayer.getPath() != null) {
                    if (audioPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
        });
    }

    @Override
    public void onDurationChanged(long duration) {
        // Stores the clip end and shows both ends: with startPosition 15000 and duration 45000 the
        // seek text reads "00:15-00:45".
        this.duration = duration;
        endTimeView.setText(timeFormat.format(duration));
        seekTimeView.setText(timeFormat.format(startPosition) + "-" + timeFormat.format(duration));
    }

    @Override
    public void onStartPositionChanged(long startPosition) {
        // Moving the start also moves playPosition, so the next startPlayback begins at the new
        // clip start.
        this.startPosition = startPosition;
        this.playPosition = startPosition;
        seekTimeView.setText(timeFormat.format(startPosition) + "-" + timeFormat.format(duration));
    }

    @Override
    public void onTrackingStarted() {
        // Swaps the range text for the track label and plays from the clip start.
        seekTimeView.setVisibility(View.GONE);
        musicLabel.setVisibility(View.VISIBLE);
        playPosition = startPosition;
        startPlayback();
    }

    @Override
    public void onTrackingStopped() {
        // Pauses and swaps the track label back for the range text.
        pausePlayback();
        seekTimeView.setVisibility(View.VISIBLE);
        musicLabel.setVisibility(View.GONE);
    }

    /**
     * Stores the track as the selection, then on the main thread loads it, sets its play state and
     * gives the controller the track length and the clip length.
     */
    public final void playSong(final TransferState item) {
        selectedMusic = item;

        handler.post(new Runnable() {
            @Override
            public void run() {
                musicLabel.setText(item.getTitle());
                audioPlayer.setPath(item.getPath());
                audioPlayer.load();

                // Only the static playing flag decides the state here; pausePlayback also
                // overwrites playPosition with the new player's position.
                if (playing) {
                    startPlayback();
                } else {
                    pausePlayback();
                }

                // getDuration carries the track duration set by createMusicItem; the clip length
                // is the "video_time" extra the picker passes.
                controllerView.setRange(item.getDuration(), getIntent().getLongExtra("video_time", item.getDuration()));
                controllerView.refresh();
            }
        });

        // Updates the progress once a second and loops back to the start position at the end
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops only when keepUpdating turns false in onDestroy. Only the first
                // playSong call starts it; it reads the current song's fields on each pass.
                while (keepUpdating) {
                    controllerView.setPlayProgress(audioPlayer.getPosition());
                    // Once the position reaches the clip end, it jumps back to the clip start, so
                    // the clip repeats.
                    if (audioPlayer.getPosition() >= duration) {
                        DebugLog.logInfo("TAG", "start : " + startPosition);
                        audioPlayer.seek(startPosition);
                    }

                    // The time label is a view, so its text is set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playTimeView.setText(timeFormat.format(audioPlayer.getPosition()));
                        }
                    });

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A thread is built on every call but started only on the first one; later calls leave it
        // unused.
        if (progressThread == null) {
            progressThread = mThread;
            mThread.start();
        }
    }
    /**
     * Asks AdManager to show a banner in the frmlAdBottomContainer layout.
     */
    public final void loadBottomAd(){
        new AdManager().showBannerInLayoutId(this, R.id.frmlAdBottomContainer);
    }
    public void selectSong(TransferState item, int position) {
        // The selected id is the media store _ID, which is stored in id.
        selectedMusicId = item.getId();
        // Set before playSong so that a pause inside its posted task does not carry an old
        // position over.
        playPosition = 0;
        playSong(item);
        // Posted after playSong's task, so it plays the newly loaded path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                audioPlayer.play();
            }
        });
    }
    /**
     * Unchecks the row's checkbox at selectedItemIndex in the tab at currentTabIndex. It does this
     * only when that tab's fragment exists and the row is on screen.
     */
    public  void clearPreviousCheck(){


        if( currentTabIndex != -1 ){
            // Tag under which the pager adapter stores the page fragment
            String tabFragmentTag = "android:switcher:" + R.id.viewpager + ":" + currentTabIndex;

            Fragment tabfragment = getSupportFragmentManager().findFragmentByTag(tabFragmentTag);
            if(tabfragment != null){
                SongFolderFragment dragment = (SongFolderFragment) tabfragment;
                if(selectedItemIndex != -1){
                    RecyclerView review = dragment.recyclerView;
                    // RecyclerView children cover only on-screen rows, so the child index is the
                    // adapter position minus the first visible position: row 7 with row 5 first
                    // visible is child 2.
                    int index = ((LinearLayoutManager) review.getLayoutManager()).findFirstVisibleItemPosition();
                    View v = review.getChildAt(selectedItemIndex - index);
                    DebugLog.logDebug("UUU", "B IF index = " + selectedItemIndex);

                    // A row scrolled off screen has no child view, so its checkbox is left as it
                    // is.
                    if (v == null) {
                        DebugLog.logDebug("UUU", "IN IF v == null");
                        return;
                    } else {
                        DebugLog.logDebug("UUU", "IN IF v != null");
                        CheckBox checkBox = v.findViewById(R.id.cb_music);
                        checkBox.setChecked(false);
                    }
                }

            }

        }
    }

    /**
     * Finds the toolbar child TextView whose text matches the toolbar title and sets it to 18sp
     * Roboto Medium; it stops at the first match.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            if (this.toolbar.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) this.toolbar.getChildAt(i);
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyRobotoFont(this, textView);
                    return;
                }
            }
        }
    }
    /**
     * With a selected track, stores the clip range on it, sets the result and finishes. With no
     * selection, it only logs and the activity stays open.
     */
    public void finishWithSelection() {
        DebugLog.logDebug("DDD", "actionDone() called");
        if (this.selectedMusic != null) {
            DebugLog.logDebug("DDD", "this.musicRes != null");
            // The chosen clip start is returned in clipStart and the clip end (duration) in
            // clipEnd, with result code 1.
            this.selectedMusic.setClipStart(startPosition);
            this.selectedMusic.setClipEnd(duration);
            // The intent only carries the result extras back to the caller under "AUDIO_RES".
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("AUDIO_RES", this.selectedMusic);
            setResult(1, intent);
            finish();
            return;
        }
        DebugLog.logDebug("DDD", "this.musicRes == null");
    }


    /**
     * Static accessors return fields of the given activity without checks: folderMap is null
     * before loading, the player views are null before bindPlayerViews, and the player is null
     * before onStart.
     */
    public static Map getFolderMap(LocalMusicPagerActivity activity) {
        return activity.folderMap;
    }

    public static SimpleDateFormat getTimeFormat(LocalMusicPagerActivity activity) {
        return activity.timeFormat;
    }



    public static TextView getPlayTimeView(LocalMusicPagerActivity activity) {
        return activity.playTimeView;
    }

    public static MusicPlayer getAudioPlayer(LocalMusicPagerActivity activity) {
        return activity.audioPlayer;
    }

    public static void pausePlaybackFor(LocalMusicPagerActivity activity) {
        activity.pausePlayback();
    }

    public static void startPlaybackFor(LocalMusicPagerActivity activity) {
        activity.startPlayback();
    }

    public static TextView getMusicLabel(LocalMusicPagerActivity activity) {
        return activity.musicLabel;
    }

    public static PlayMusicControllerView getControllerView(LocalMusicPagerActivity activity) {
        return activity.controllerView;
    }

    public static boolean isKeepUpdating(LocalMusicPagerActivity activity) {
        return activity.keepUpdating;
    }



    public static void bindPlayerViewsFor(LocalMusicPagerActivity activity) {
        activity.bindPlayerViews();
    }

    public static long getDuration(LocalMusicPagerActivity activity) {
        return activity.duration;
    }

    public static long getStartPosition(LocalMusicPagerActivity activity) {
        return activity.startPosition;
    }
}
