package app.util;

import com.galretec.lyriq.application.MyApplication;

import app.model.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the content server's JSON answers as files in the app's own storage (files/json_cache), so
 * the lists can be shown when the server cannot be reached. Every load returns null when nothing is
 * cached under that name.
 */
public class JsonCache {
    /**
     * Each name maps to files/json_cache/<name>.json. Names with a slash, such as those under
     * music/ and themes/, land in subfolders.
     */
    private static final String VIDEO_CACHE = "community_videos";
    private static final String MUSIC_CATEGORIES = "music_categories";
    private static final String THEME_CATEGORIES = "theme_categories";

    /** The music category ids and names of a cached category list, in the same order. */
    public static class CachedCategories {
        public List<String> ids = new ArrayList<>();
        public List<String> names = new ArrayList<>();
    }

    public static void saveVideoJson(String json) {
        write(VIDEO_CACHE, json);
    }

    /** The themes of one category, under the given name. */
    public static void saveThemeJson(String json, String fileName) {
        write("themes/" + fileName, json);
    }

    /** The theme categories with the trending themes. */
    public static void saveCategoryJson(String json) {
        write(THEME_CATEGORIES, json);
    }

    public static void saveJson(String json, String name) {
        write(name, json);
    }

    /** The songs of one music category, under the category name. */
    public static void save(String json, String name) {
        write("music/" + name, json);
    }

    /**
     * Reads one category's songs from music/. load() without a name reads the category list
     * instead.
     */
    public static String load(String name) {
        return read("music/" + name);
    }

    /** The music category list. */
    public static void saveCategories(String json) {
        write(MUSIC_CATEGORIES, json);
    }

    public static String load() {
        return read(MUSIC_CATEGORIES);
    }

    /** Reads the "data" array of a music category list; what does not parse is left out. */
    public static CachedCategories parse(String json) {
        CachedCategories cached = new CachedCategories();
        try {
            // A parse error ends the loop, and the entries added before it are kept.
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject category = array.getJSONObject(i);
                cached.ids.add(category.getString("Sound_Category_Id"));
                cached.names.add(category.getString("Category_Name"));
            }
        } catch (JSONException e) {
            DebugLog.logError("JsonCache", "Json parsing error: " + e.getMessage());
        }
        return cached;
    }

    /** The name of the cached community video list, or null when none was saved. */
    public static String loadCacheName() {
        // The returned name is meant for loadCacheList, which reads the same file.
        return file(VIDEO_CACHE).exists() ? VIDEO_CACHE : null;
    }

    /** Rebuilds the community videos of a cached list the way ThemeRepository.getVideos builds them. */
    public static ArrayList<FileInfo> loadCacheList(String name, String key) {
        ArrayList<FileInfo> videos = new ArrayList<>();
        String json = read(name);
        if (json == null) {
            return videos;
        }
        String videoDir = new File(new AppDirs().getVideoCommunityDir()).getAbsolutePath();
        try {
            JSONArray array = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FileInfo video = new FileInfo();
                String videoUrl = item.getString("videoUrl");
                // With no slash, lastIndexOf gives -1, so the whole URL is the name. A URL ending
                // in /clip.mp4 gives clip.mp4.
                String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                video.setName(item.getString("episodeName"));
                video.setUrl(videoUrl);
                video.setSize(Long.parseLong(item.getString("videoSize")));
                video.setThumbUrl(item.getString("thumbUrl"));
                video.setLikes(Integer.parseInt(item.getString("noOfLikes")));
                // The local path is where the video would sit in the community folder, for example
                // <dir>/clip.mp4.
                video.setLocalPath(videoDir + File.separator + videoName);
                video.setFileName(videoName);
                videos.add(video);
            }
        } catch (JSONException e) {
            DebugLog.logError("JsonCache", "Json parsing error: " + e.getMessage());
        }
        return videos;
    }

    private static File file(String name) {
        // The files folder is private to the app and is removed when the app is uninstalled.
        return new File(new File(MyApplication.getInstance().getFilesDir(), "json_cache"), name + ".json");
    }

    private static void write(String name, String json) {
        File file = file(name);
        // Creates json_cache and any subfolder in the name. If that fails, opening the stream
        // throws and the error is only logged.
        file.getParentFile().mkdirs();
        // Opening the stream truncates an existing file, so each save replaces the cached copy.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DebugLog.logError("JsonCache", "Couldn't save " + file + ": " + e.getMessage());
        }
    }

    private static String read(String name) {
        File file = file(name);
        // A missing file gives the null that every load passes back.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                text.write(buffer, 0, length);
            }
        } catch (IOException e) {
            DebugLog.logError("JsonCache", "Couldn't read " + file + ": " + e.getMessage());
            return null;
        }
        // Decoded as UTF-8, the same charset write uses.
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }
}
