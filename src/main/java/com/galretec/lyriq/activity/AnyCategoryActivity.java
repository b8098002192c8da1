package com.galretec.lyriq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import app.theme.ui.OnlineThemeFragment;
import app.util.ActivityHelper;
import app.util.AdManager;
import app.util.PreferenceHelper;

/**
 * Lists the themes of the category chosen in the strip (saved as "pref_key_last_cat") through an
 * OnlineThemeFragment, and passes the theme download events on to it.
 */
public class AnyCategoryActivity extends AppCompatActivity {

    public OnlineThemeFragment page;
    public PreferenceHelper prefs;
    public boolean fromMainHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate and setContentView, because a window feature
        // cannot be requested once content is set.
        ActivityHelper.setupWindow(this);
        MyApplication.setStatusBarGradient(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_category);

        // Static reference through which the launcher passes the download events on.
        MyApplication.anyCategoryActivity = this;
        prefs = PreferenceHelper.getSlideshowPrefs(this);
        // Without the extra this is false, and back only closes this screen.
        fromMainHome = getIntent().getBooleanExtra(AdManager.KEY_FROM_MAIN_HOME, false);

        TextView title = findViewById(R.id.tv_category_title);
        // "Trending" when no category has been saved.
        title.setText(prefs.getString("pref_key_last_cat", "Trending"));
        ActivityHelper.applyFont(this, title);
        findViewById(R.id.iv_category_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        page = new OnlineThemeFragment(false, 2);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_category_page, page).commit();
    }

    @Override
    public void onBackPressed() {
        // The home screen closed when this one opened, so back opens it again on "Trending".
        prefs.putString("pref_key_last_cat", "Trending");
        // The saved page index goes back to 0 along with the category.
        prefs.putInt("pref_key_last_page", 0);
        if (fromMainHome) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so a newer instance that already set it keeps its
        // link.
        if (MyApplication.anyCategoryActivity == this) {
            MyApplication.anyCategoryActivity = null;
        }
        super.onDestroy();
    }

    public void markDownloadDone(int position, String fileUrl, String filePath) {
        int indexToUpdate = page.onDownloadComplete(position, fileUrl, filePath);
        // -1 means the page has no row for this key, so nothing is redrawn.
        if (indexToUpdate != -1) {
            page.refreshItem(indexToUpdate);
        }
    }

    public void markDownloadStarted(String key) {
        page.startDownload(key);
    }

    public void updatePageProgress(int position, String key, float progress) {
        page.updateProgress(position, key, progress);
    }

    /**
     * A failed download drops the whole queue, as on the home screen. That screen is told first
     * and may already have emptied the lists, so every row still downloading is reset here.
     */
    public void resetDownloads(String key) {
        // Every row is checked rather than the row for key, since the whole queue is dropped.
        for (int i = 0; i < page.themes.size(); i++) {
            if (page.themes.get(i).isDownloading()) {
                page.resetItem(i);
            }
        }
        // The shared queue, its progress and its index all start over, so the next queued theme
        // begins at the head.
        AdManager.themeProgress.clear();
        AdManager.themeQueue.clear();
        AdManager.themeQueueIndex = 0;
    }
}
