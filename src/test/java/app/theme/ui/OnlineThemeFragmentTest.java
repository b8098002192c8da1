/*
 * Robolectric tests of OnlineThemeFragment on the home screen and in AnyCategoryActivity, run
 * against the local ContentServer on a fixed 360x640 dp screen. launch resets AdManager's static
 * theme queue and MyApplication's static activity references, prepares storage, starts the server
 * and sets up UnityPlayerActivity, and tearDown stops that server. homePage, row, image, names and
 * copy build a loaded page, reach bound rows and place theme files on the device. The tests check
 * the themes and categories that come from the server, that a category tap records the choice and
 * opens that category's screen, and that complete theme files on the device mark a theme as
 * downloaded.
 */
package app.theme.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galretec.lyriq.TestSupport;
import com.galretec.lyriq.activity.AnyCategoryActivity;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.UnityPlayerActivity;
import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Options;
import app.model.TaskInfo;
import app.util.AdManager;
import app.util.AppDirs;
import app.util.PreferenceHelper;
import stubs.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OnlineThemeFragmentTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = launch();
    }

    /** Empty theme queues, the stand-ins in place and the launcher running, as the app starts. */
    public static ContentServer launch() throws Exception {
        AdManager.themeQueue.clear();
        AdManager.themeProgress.clear();
        // The queue, its progress and its index are static, so they are reset before each test.
        AdManager.themeQueueIndex = 0;
        // Cleared so the assertSame below sees only the category screen built in the test itself.
        MyApplication.mainActivity = null;
        MyApplication.anyCategoryActivity = null;
        TestSupport.storage();
        ContentServer server = TestSupport.server();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen as action 101 opens it, with its themes page loaded. */
    public static OnlineThemeFragment homePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds position 1 of pagerHome.
        OnlineThemeFragment page = (OnlineThemeFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerHome + ":1");
        // Themes arrive from the server after setup, so the test polls until the list is filled.
        TestSupport.waitFor(() -> !page.themes.isEmpty());
        return page;
    }

    /** The bound view of a row, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080x1920 measure and layout bind the rows, so the holder lookup finds the
        // requested position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Drawable image(RecyclerView list, int position, int id) {
        // Null until something has been set on the ImageView, which the placeholder loop waits
        // out.
        return ((ImageView) row(list, position).findViewById(id)).getDrawable();
    }

    static List<String> names(List<Options> themes) {
        List<String> names = new ArrayList<>();
        for (Options theme : themes) names.add(theme.getName());
        return names;
    }

    /** Copies the first bytes (all with -1) of a stand-in theme file into the theme folder. */
    public static File copy(String themeDir, String name, int bytes) throws Exception {
        byte[] data = Files.readAllBytes(new File(ContentServer.DEFAULT_DATA, "themes/" + themeDir + "/" + name).toPath());
        File out = new File(new AppDirs().getThemeSongDir(), name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // A count such as 1000 leaves a cut-short file, as used for candles.unity3d below.
            stream.write(data, 0, bytes < 0 ? data.length : bytes);
        }
        return out;
    }

    @Test
    public void homePageListsTrendingThemesAndCategoryTapOpensThatCategory() throws Exception {
        OnlineThemeFragment page = homePage();
        assertEquals(Arrays.asList("Heartbeat", "Candles"), names(page.themes));
        List<String> strip = new ArrayList<>();
        for (TaskInfo category : page.categories) strip.add(category.getName());
        assertEquals(Arrays.asList("Trending", "Love", "Birthday", "Travel"), strip);
        assertEquals("Candles", ((TextView) row(page.themeList, 1).findViewById(R.id.tv_song_name)).getText().toString());
        View birthday = row(page.categoryList, 2);
        assertEquals("Birthday", ((TextView) birthday.findViewById(R.id.id_title)).getText().toString());
        // the strip shows its placeholder image (Glide loads it once a frame has given the view its size)
        for (int i = 0; i < 100 && image(page.categoryList, 2, R.id.id_iv_categories) == null; i++) {
            // Up to 100 passes, each advancing the main looper 100 ms and sleeping 20 ms so that
            // work on other threads can post its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(image(page.categoryList, 2, R.id.id_iv_categories));

        // Tapping Birthday, at position 2, must store its name and position in the slideshow
        // preferences, finish the home screen and start AnyCategoryActivity.
        row(page.categoryList, 2).findViewById(R.id.id_ll_item).performClick();
        PreferenceHelper prefs = PreferenceHelper.getSlideshowPrefs(page.getActivity());
        assertEquals("Birthday", prefs.getString("pref_key_last_cat", null));
        assertEquals(2, prefs.getInt("pref_key_last_page", -1));
        assertTrue(page.getActivity().isFinishing());
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AnyCategoryActivity.class.getName(), next.getComponent().getClassName());

        // The category screen is built from the captured intent and must register itself as
        // MyApplication.anyCategoryActivity.
        AnyCategoryActivity screen = Robolectric.buildActivity(AnyCategoryActivity.class, next).setup().get();
        assertSame(screen, MyApplication.anyCategoryActivity);
        TestSupport.waitFor(() -> !screen.page.themes.isEmpty());
        // Birthday holds Candles and Balloons, and the full strip of four categories is loaded on
        // this screen too.
        assertEquals(Arrays.asList("Candles", "Balloons"), names(screen.page.themes));
        assertEquals("Birthday", ((TextView) screen.findViewById(R.id.tv_category_title)).getText().toString());
        assertEquals(4, screen.page.categories.size());
    }

    @Test
    public void themeWhoseFilesAreOnDeviceShowsAvailable() throws Exception {
        // Heartbeat gets both of its files whole; Candles gets its song but only 1000 bytes of its
        // unity3d file.
        copy("1_Love/11_Heartbeat", "heartbeat_song.mp3", -1);
        copy("1_Love/11_Heartbeat", "heartbeat.unity3d", -1);
        copy("2_Birthday/21_Candles", "candles_song.mp3", -1);
        copy("2_Birthday/21_Candles", "candles.unity3d", 1000);
        OnlineThemeFragment page = homePage();
        // Only the theme with complete files counts as downloaded, and only its download icon is
        // hidden.
        assertTrue(page.themes.get(0).isDownloaded());
        assertFalse(page.themes.get(1).isDownloaded());
        assertEquals(View.GONE, row(page.themeList, 0).findViewById(R.id.id_list_download).getVisibility());
        assertEquals(View.VISIBLE, row(page.themeList, 1).findViewById(R.id.id_list_download).getVisibility());
    }
}
