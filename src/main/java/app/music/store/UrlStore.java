package app.music.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Persistent list of the song urls downloaded into a category folder. A url is added when its
 * download starts and removed when it ends, so a stored url whose file exists marks a download
 * that was cut off, and the song is listed again with its download button.
 */
public class UrlStore {
    public static final String PREFS_NAME = "song_urls";
    public static final String KEY_URLS = "urls";

    public SharedPreferences prefs;

    public UrlStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The lock is per instance, and each SongTask builds its own UrlStore.
     */
    public synchronized ArrayList<String> getUrls() {
        // One string of urls joined by newlines; the empty check is needed because splitting an
        // empty string gives one empty entry.
        String stored = prefs.getString(KEY_URLS, "");
        ArrayList<String> urls = new ArrayList<>();
        if (!stored.isEmpty()) {
            urls.addAll(Arrays.asList(stored.split("\n")));
        }
        return urls;
    }

    public synchronized void add(String url) {
        ArrayList<String> urls = getUrls();
        // Duplicates are skipped, so a url is stored at most once.
        if (!urls.contains(url)) {
            urls.add(url);
            save(urls);
        }
    }

    public synchronized void remove(String url) {
        ArrayList<String> urls = getUrls();
        if (urls.remove(url)) {
            save(urls);
        }
    }

    public final void save(ArrayList<String> urls) {
        // commit writes synchronously, so the list is on disk before this returns.
        prefs.edit().putString(KEY_URLS, TextUtils.join("\n", urls)).commit();
    }
}
