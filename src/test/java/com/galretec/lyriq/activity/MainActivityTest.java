/*
 * Robolectric tests of the home screen, opened the way the engine opens it. setUp starts the
 * launcher activity, sets pending action 101, and builds the home activity from the intent the
 * launcher started. The tests then drive real views: a swipe on the themes pager, each navigation
 * drawer row, and the back-press exit dialog. The idle helper draws the window and advances the
 * main looper so drawer animations finish before assertions. tearDown settles pending work, stops
 * the local content server and clears static activity references so the next test starts with none
 * left over.
 */
package com.galretec.lyriq.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.commit451.scriminsetslayout.ScrollableViewPager;
import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.theme.ui.OnlineThemeFragment;
import app.util.AdManager;
import app.util.PreferenceHelper;
import stubs.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as the engine opens it (launcher started with storage access, action 101).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    /**
     * Local content server created in setUp through TestSupport and stopped in tearDown.
     */
    private ContentServer server;
    private Application app;
    private UnityPlayerActivity launcher;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The application from TestSupport.storage(), used for the package name, strings,
        // preferences and package manager shadows.
        app = TestSupport.storage();
        launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Set after the launcher is up and before the home activity is created from the intent the
        // launcher queued.
        AdManager.setPendingAction(101);
        // getNextStartedActivity pops the intent the launcher started, so the home activity
        // receives the same extras it would get on a device.
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Runs before server.stop(), so any work that settle waits on can still reach the server.
        TestSupport.settle();
        server.stop();
        // Static references outlive a test in the same JVM; clearing them keeps a finished
        // activity from carrying into the next test.
        MyApplication.mainActivity = null;
        UnityPlayerActivity.instance = null;
    }

    @Test
    public void engineOpensHomeOnThemesPageThatSwipesDoNotMove() throws Exception {
        // The pager is expected to have three pages, with the middle one (index 1, the online
        // themes fragment) current and visible.
        ScrollableViewPager pager = home.findViewById(R.id.pagerHome);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment at position 1.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerHome + ":1");
        assertTrue(page instanceof OnlineThemeFragment);
        assertTrue(page.getUserVisibleHint());

        // a full-width swipe to the left
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the vertical middle, from 10 px inside the right edge to x = 10.
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        // Ten moves 10 ms apart, each shifted left by width/11; for a width of 360 the last move
        // lands at 350 - 327.3 ≈ 22.7.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * pager.getWidth() / 11f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
        // idle lets any settle animation run; the page must still be 1, which shows that swipes
        // don't move the pager.
        idle();
        assertEquals(1, pager.getCurrentItem());

        home.findViewById(R.id.btnMyVideo).performClick();
        // The my-videos start is read from the launcher's shadow, not the home screen's.
        assertEquals(MyCreationActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsCloseTheDrawerAndDoTheirJob() {
        ListView list = home.findViewById(R.id.navdrawerlist);
        String[] labels = home.getResources().getStringArray(R.array.menuarray);
        // Each pass opens the drawer, checks the row's label and icon, taps the row, checks the
        // drawer closed, and records the intent it started.
        assertEquals(5, list.getAdapter().getCount());
        Intent[] started = new Intent[5];
        for (int i = 0; i < 5; i++) {
            navigationButton().performClick();
            idle();
            assertTrue(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.item_navigation_title)).getText().toString());
            // getCreatedFromResId gives the resource the row's drawable came from, compared with
            // home.drawerIcons at the same index.
            assertEquals(home.drawerIcons[i], shadowOf(((ImageView) row.findViewById(R.id.item_navigation_img)).getDrawable()).getCreatedFromResId());
            row.performClick();
            idle();
            assertFalse(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
            started[i] = shadowOf(home).getNextStartedActivity();
        }

        // Store path shared by the share text and the rating link.
        String store = "details?id=" + app.getPackageName();
        // Row order checked below: my creations, share, rate, feedback mail, privacy policy.
        assertEquals(MyCreationActivity.class.getName(), started[0].getComponent().getClassName());
        // The share and mail rows wrap their intents in a chooser; chosen unwraps them.
        Intent share = chosen(started[1]);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + store));
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertEquals("market://" + store, started[2].getDataString());
        Intent mail = chosen(started[3]);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertEquals(Intent.ACTION_VIEW, started[4].getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), started[4].getDataString());
    }

    @Test
    public void backOpensExitDialog() {
        // no store app on the device: "love it" rates on the store's web page
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        // A fake browser resolves the store web page, and checkActivities(true) makes
        // startActivity fail for intents nothing resolves, so the market link has no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(app).checkActivities(true);

        // First back press: love-it closes the dialog and opens the web page, and the home screen
        // keeps running.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnLoveItDialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(page, shadowOf(home).getNextStartedActivity().getData());
        assertFalse(home.isFinishing());

        // Second back press: exit clears the saved category and page preferences and finishes both
        // the home screen and the launcher.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExitDialog).performClick();
        PreferenceHelper prefs = PreferenceHelper.getSlideshowPrefs(app);
        assertFalse(prefs.prefs.contains("pref_key_last_cat"));
        assertFalse(prefs.prefs.contains("pref_key_last_page"));
        assertTrue(home.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    private View navigationButton() {
        // The first ImageButton child of the toolbar is taken as its navigation icon.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) return home.toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static Intent chosen(Intent chooser) {
        // Asserts the intent is a chooser and returns the intent it carries under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Runs a second of the screen's frames: the drawer slides as it is drawn. */
    private void idle() {
        // A 1x1 bitmap is enough, because drawing only has to run for the drawer animation to
        // step, not to produce pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms each make up the second.
        for (int i = 0; i < 20; i++) {
            home.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
