/*
 * Hosts the home screen: a toolbar, a non-swiping pager that starts on page 1, and a left
 * navigation drawer built from a string array and a fixed icon table. onCreate wires this in a
 * fixed order: findViews fills the view fields, then setupDrawer installs the pager and drawer,
 * then setListeners attaches click handlers. Download, completion and time-out events are
 * forwarded to the fragment on pager page 1, looked up by tag on each call. The drawer, its toggle
 * and the pager are held in static fields so static helpers such as closeDrawer can reach them.
 * onDestroy clears those fields only for the instance that is still registered with MyApplication.
 */
package com.galretec.lyriq.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.commit451.scriminsetslayout.ScrollableViewPager;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import app.recycler.adapters.MainPagerAdapter;
import app.recycler.adapters.NavigationAdapter;
import app.theme.ui.OnlineThemeFragment;
import app.model.Entry;
import app.util.AdManager;
import app.util.AppActions;
import app.util.PreferenceHelper;
import app.util.ActivityHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Icons for the drawer rows, matched by index to R.array.menuarray in setupDrawer, so that
     * array may have at most these five entries or the loop there throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] drawerIcons = {R.drawable.icon_my_video_drawer, R.drawable.icon_share,
            R.drawable.icon_rate_us, R.drawable.icon_feedback, R.drawable.icon_privacy};

    public Button myVideoButton;
    public Toolbar toolbar;

    /**
     * Static so closeDrawer and getDrawerLayout work without an instance; set in findViews and
     * nulled in onDestroy, so they are only usable while a MainActivity is alive.
     */
    public static DrawerLayout drawerLayout;
    public static ActionBarDrawerToggle drawerToggle;
    public static ScrollableViewPager viewPager;

    public PreferenceHelper prefs;

    public static DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Static and reads drawerLayout directly, so it throws NullPointerException if called before
     * findViews or after onDestroy has cleared the field.
     */
    public static void closeDrawer() {
        // Only the left-hand drawer is checked and closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Each call loads the typeface again from the asset file; nothing is cached here.
     */
    public void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
    }

    public void updateDownloadProgress(int position, String fileUrl, float fProgress) {
        // Builds the tag under which the support FragmentManager holds page 1 of the pagerHome
        // pager, the page setupDrawer makes current; if no fragment has that tag yet, the update
        // is dropped.
        String fragName = "android:switcher:" + R.id.pagerHome + ":" + 1;
        OnlineThemeFragment page = (OnlineThemeFragment) getSupportFragmentManager().findFragmentByTag(fragName);
        if (page != null) {
            page.updateProgress(position, fileUrl, fProgress);
        }
    }

    public void startDownload(String animfile) {
        Log.d("BF", "startDownload() called AnimFileName = " + animfile);
        String fragName = "android:switcher:" + R.id.pagerHome + ":" + 1;
        OnlineThemeFragment page = (OnlineThemeFragment) getSupportFragmentManager().findFragmentByTag(fragName);
        if (page != null) {
            page.startDownload(animfile);
        }
    }

    /**
     * Records the finished URL before touching the UI, so the record is kept even when the page
     * fragment is not found.
     */
    public void markDownloadDone(int position, String fileUrl, String filePath) {
        String fragName;
        // The completed list is one string of bracketed URLs: starting from "" and finishing a
        // then b gives "[a][b]". A repeated URL is appended again rather than skipped.
        String previousDownloads = prefs.getString("pref_key_download_done", "");
        previousDownloads += "[" + fileUrl + "]";
        prefs.putString("pref_key_download_done", previousDownloads);

        fragName = "android:switcher:" + R.id.pagerHome + ":" + 1;
        OnlineThemeFragment page = (OnlineThemeFragment) getSupportFragmentManager().findFragmentByTag(fragName);
        if (page != null) {
            Log.d("AASS", "page != null Page YES Found");
            // onDownloadComplete returns the row to redraw, or -1 when there is none, in which
            // case no refresh is made.
            int indexToUpdate = page.onDownloadComplete(position, fileUrl, filePath);
            if (indexToUpdate != -1) {
                page.refreshItem(indexToUpdate);
            }
        }
    }

    /**
     * Resets every queued theme row the page can find, then empties the shared AdManager progress
     * list and queue and rewinds its index to 0.
     */
    public void handleTimeOut(String name) {
        Log.d("AASS", "onTimeOut() called");
        String fragName = "android:switcher:" + R.id.pagerHome + ":" + 1;
        OnlineThemeFragment page = (OnlineThemeFragment) getSupportFragmentManager().findFragmentByTag(fragName);

        if (page != null) {
            // Each themeProgress key is mapped to a row index; keys with no matching row (-1) are
            // skipped.
            for (int i = 0; i < AdManager.themeProgress.size(); i++) {
                int pos = page.findItemIndex(AdManager.themeProgress.get(i).key);
                if (pos != -1) {
                    page.resetItem(pos);
                }
            }
        }

        // The shared queue state is cleared even when the page fragment is missing, so a later
        // download always starts from an empty queue.
        AdManager.themeProgress.clear();
        AdManager.themeQueue.clear();
        AdManager.themeQueueIndex = 0;
    }

    /**
     * Back never leaves directly; it opens the exit dialog, whose buttons decide whether to
     * finish.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup and the status bar gradient run before super.onCreate and setContentView.
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers this instance globally; onDestroy compares against this reference before
        // clearing it.
        MyApplication.mainActivity = this;
        MyApplication.getInstance().clearCaches();
        prefs = PreferenceHelper.getSlideshowPrefs(this);
        // findViews must run first, since setupDrawer and setListeners dereference the toolbar,
        // pager, drawer and button it assigns.
        findViews();
        setupDrawer();
        setListeners();
    }

    @Override
    public void onDestroy() {
        // A newer MainActivity may already have replaced the registration; only the registered
        // instance clears the shared statics, so an older one being destroyed leaves the newer
        // one's views intact.
        if (MyApplication.mainActivity == this) {
            MyApplication.mainActivity = null;
            drawerLayout = null;
            drawerToggle = null;
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void onClick(View view) {
                // Opens the left-hand drawer.
                getDrawerLayout().openDrawer(Gravity.LEFT);
            }
        });

        myVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records pending action 102 with AdManager; this handler starts no screen
                // itself.
                AdManager.setPendingAction(102);
            }
        });
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.pagerHome);

        TextView textView = findViewById(R.id.tvAppTitle);
        applyFont(this, textView);

        TextView roboto = findViewById(R.id.tvTitleTextAppName);
        myVideoButton = findViewById(R.id.btnMyVideo);

        applyFont(this, roboto);
        applyFont(this, myVideoButton);
    }

    /**
     * The dialog is built from a custom layout; its exit button clears the saved last category and
     * last page, then finishes both this activity and UnityPlayerActivity.instance.
     */
    public final void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
        View v = getLayoutInflater().inflate(R.layout.custom_exit_dialog, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();

        TextView txtAppName = v.findViewById(R.id.tvMainTitle);
        Button backPressButton = v.findViewById(R.id.btnExitDialog);
        Button btnLove = v.findViewById(R.id.btnLoveItDialog);

        applyFont(this, txtAppName);
        ActivityHelper.applyFont(this, backPressButton);
        ActivityHelper.applyFont(this, btnLove);

        backPressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.remove("pref_key_last_cat");
                prefs.remove("pref_key_last_page");
                dialog.dismiss();
                MainActivity.this.finish();
                // Reads the static instance field directly, so the exit path requires that
                // activity to have set it.
                UnityPlayerActivity.instance.finish();
            }
        });

        // Rate button closes the dialog and leaves the app open before starting the rating action.
        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppActions.rateApp(MainActivity.this);
            }
        });

        dialog.show();
    }

    /**
     * Expects findViews to have run; also calls setSupportActionBar before styleToolbarTitle so
     * the toolbar title view exists to match against.
     */
    public final void setupDrawer() {
        toolbar.setNavigationIcon(R.drawable.home_drawer);
        setSupportActionBar(this.toolbar);
        styleToolbarTitle();
        viewPager.setCanScroll(false);
        // Keeps up to four pages on each side attached, so page fragments such as the one on page
        // 1 stay findable by tag.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(1);

        ListView listView = findViewById(R.id.navdrawerlist);
        String[] strArr = getResources().getStringArray(R.array.menuarray);
        ArrayList<Entry> entries = new ArrayList<>();
        // Pairs each menu label with the icon at the same index; an empty string array gives an
        // empty drawer list.
        for (int i = 0; i < strArr.length; i++) {
            entries.add(new Entry(strArr[i], drawerIcons[i]));
        }
        listView.setAdapter(new NavigationAdapter(this, entries));

        // Only the open callback does extra work: it invalidates the options menu so it is rebuilt
        // for the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Uses the platform menu call from Honeycomb on and the support-library call below
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                } else {
                    supportInvalidateOptionsMenu();
                }
            }
        };

        drawerToggle.setHomeAsUpIndicator(R.drawable.home_drawer);
        // With the built-in indicator off, the toolbar navigation icon and the click listener from
        // setListeners are what open the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Finds the toolbar child TextView whose text equals the toolbar title, sets it to 18 sp with
     * the asset font, and stops at the first match; if none matches nothing changes.
     */
    public void styleToolbarTitle() {

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);

            // Check if the View in ToolBar is TextView
            if (v instanceof TextView) {

                TextView t = (TextView) v;

                // Check if the title in TextView matches with Title of ToolBar
                if (t.getText().equals(toolbar.getTitle())) {

                    // Modify the properties of TextView
                    t.setTextSize(18);
                    applyFont(this, t);

                    break;

                }

            }

        }

    }

}
