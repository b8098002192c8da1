/*
 * Builds song lists for online music categories, taking the JSON from the server through
 * HttpClient or from JsonCache, and marks each song by whether its file already exists on disk.
 * loadCategorySongs and loadCachedSongs refill three parallel instance lists (urls, names, sizes),
 * and getCategorySongs reads them by a shared index, so one of the two loaders has to run before
 * those lists are read. fetchCategories fills the static category id and name lists in the same
 * way. The class also queries MediaStore for local mp3 files and copies a chosen file to a
 * temporary mp3 on a worker thread, while a progress dialog is shown through mainHandler.
 * Directory paths chain from getStorageRoot to getMusicDir and getTempDir, and each of these
 * creates any missing folders.
 */
package app.music.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.application.MyApplication;

import app.download.HttpClient;
import app.util.AdManager;
import app.util.DebugLog;
import app.util.JsonCache;
import config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMusicLoader {
    /**
     * Folder name under the external storage root; getStorageRoot places every app directory
     * inside it.
     */
    public static final String appDirName = MyApplication.rootVideosFolderName;
    /**
     * Static, so it is shared by all loader instances; each fetchCategories call replaces it.
     */
    public static ArrayList<String> categoryIds = new ArrayList<>();
    public static ArrayList<String> categoryNames;
    /**
     * Entry i of songUrls, songNames and songSizes describes the same song; both load methods
     * replace all three lists together, and each name carries the ".mp3" suffix.
     */
    public ArrayList<String> songUrls, songNames;
    public ArrayList<Long> songSizes;
    /**
     * Created again on each getCategorySongs call; its stored urls are consulted only when
     * AdManager.songProgress is empty.
     */
    public UrlStore localCache;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * loader, so dialog runnables posted here run on that thread.
     */
    public Handler mainHandler = new Handler();
    /**
     * Assigned by the TempCopyThread constructor, so it belongs to the most recently created copy
     * thread.
     */
    public LoadingDialogThread loadingThread;
    public String mp3Extension = ".mp3";

    public final String getAppDirName() {
        return appDirName;
    }

    /**
     * Fetches category i from the server and counts the objects in its "data" array, reusing i as
     * the counter; for example, three entries give 3. It returns -1 when the response is null or
     * the JSON fails to parse.
     */
    public int countSongsInCategory(int i) {
        try {
            String postRequest = new HttpClient().getCategoryJson(AppConfig.songsUrl, i);
            if (postRequest != null) {
                i = 0;
                JSONArray jSONArray = new JSONObject(postRequest).getJSONArray("data");
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    jSONArray.getJSONObject(i2);
                    i++;
                }
                return i;
            }
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Same count, but taken from the JSON cached under this category name; it returns -1 when
     * nothing is cached or the text does not parse.
     */
    public int countCachedSongs(String str) {
        DebugLog.logDebug("QWW","cat_name = "+str);
        String load = JsonCache.load(str);
        if (load != null) {
            try {
                return new JSONObject(load).getJSONArray("data").length();
            } catch (JSONException ignored) {
            }
        }
        return -1;
    }

    /**
     * Refills the parallel lists, then turns each index into a Song, using the file on disk to
     * decide which of the three branches below applies.
     */
    public ArrayList<Song> getCategorySongs(Context context, String category, int id) {
        localCache = new UrlStore(context);
        ArrayList<Song> songsList = new ArrayList<>();



        // The server is used only when the category is not a key of MyApplication.extraMap and a
        // network is reported; otherwise the cached JSON is read. Passing false keeps checkNetwork
        // from showing a toast.
        if (!MyApplication.extraMap.containsKey(category)&&checkNetwork(context, false)) {
            loadCategorySongs(id, category);
        } else {
            loadCachedSongs(category);
        }
        // Folder for this category's downloads, for example <root>/ffpaudio/<category>/, which is
        // where each songNames entry is looked for.
        String dir = getMusicDir() + category + File.separator;

        for (int i = 0; i < songUrls.size(); i++) {
            // A file named after the song under the category folder means it is already
            // downloaded; the extra details then come from AdManager.songProgress matched by URL.
            if(new File(dir+songNames.get(i)).exists()) {
                // Only the first progress entry with an equal url is used. If songProgress has
                // entries but none matches, this song is left out of the result.
                for (int j = 0; j < AdManager.songProgress.size(); j++) {
                    if (AdManager.songProgress.get(j).url.equals(songUrls.get(i))) {
                        Song song = new Song();
                        song.name = songNames.get(i);
                        song.downloaded = AdManager.songProgress.get(j).downloaded;
                        song.downloading = AdManager.songProgress.get(j).downloading;
                        song.url = AdManager.songProgress.get(j).url;
                        song.size = AdManager.songProgress.get(j).size;
                        songsList.add(song);
                        break;
                    }
                }


                // With no progress entries, one Song marked not downloaded is added for every
                // stored url equal to this song's url, so duplicate stored urls give duplicate
                // Songs.
                if (AdManager.songProgress.size()==0) {
                    ArrayList<String> localUrls = localCache.getUrls();
                    if (localUrls != null && localUrls.size()>0) {
                        for (int j = 0; j < localUrls.size(); j++) {
                            if (localUrls.get(j).equals(songUrls.get(i))) {
                                Song song = new Song();
                                song.name = songNames.get(i);
                                song.downloaded = false;
                                song.downloading = false;
                                song.url = songUrls.get(i);
                                song.size = songSizes.get(i);
                                songsList.add(song);
                            }
                        }
                    }
                }
            } else {
                // No file on disk: the song is listed as not downloaded, and downloading keeps the
                // Song default.
                Song song = new Song();
                song.name = songNames.get(i);
                song.downloaded = false;
                song.url = songUrls.get(i);
                song.size = songSizes.get(i);
                songsList.add(song);
            }
        }
        return songsList;

    }

    /**
     * The match is case-sensitive, so "a.MP3" gives false; null and empty strings also give false.
     */
    public final boolean isMp3(String s) {
        if (!TextUtils.isEmpty(s)) {
            return s.endsWith(".mp3");
        }

        return false;
    }


    /**
     * Returns Songs carrying only path and display name, ordered by title; with returnFirst the
     * list holds at most the first mp3 found.
     */
    public ArrayList<Song> queryLocalSongs(String categoryName, boolean isSpecificFolder, Context context, boolean returnFirst) {
        DebugLog.logDebug("DSDS", "getMusicFiles() called");
        ArrayList<Song> musicFileList = new ArrayList<>();

        final String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        Cursor c = null;
        // The LIKE pattern "<musicDir><category>/%" matches files in that folder and in any
        // subfolders; IS_MUSIC must not be "0".
        if (isSpecificFolder) {
            String SD_CARD_MUSIC_DIR = getMusicDir() + categoryName;
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Audio.Media.IS_MUSIC + "!= ? AND " + MediaStore.Audio.Media.DATA + " like ? ",
                    new String[]{"0", SD_CARD_MUSIC_DIR + "/%"},
                    MediaStore.Audio.Media.TITLE + " ASC");
        } else {
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0",
                    null,
                    MediaStore.Audio.Media.TITLE + " ASC");
        }
        Cursor cursor = c;
        final int musicIDCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        final int musicTitleCol = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        final int musicDisplayNameCol = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
        final int musicDataCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        final int durationCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        // Rows whose DATA path does not end in ".mp3" are skipped, so non-mp3 music never reaches
        // the list.
        while (cursor.moveToNext()) {
            String path = cursor.getString(musicDataCol);
            if (isMp3(path)) {
                final long musicId = cursor.getLong(musicIDCol);
                final String musicTitle = cursor.getString(musicTitleCol);
                Song song = new Song();
                song.path = path;
                final long durationId = cursor.getLong(durationCol);
                song.name = cursor.getString(musicDisplayNameCol);
                musicFileList.add(song);
                // The cursor is closed before the early return, just as on the normal path below.
                if (returnFirst) {
                    cursor.close();
                    return musicFileList;
                }
            }
        }
        cursor.close();
        return musicFileList;
    }


    /**
     * Temporary folder beside ffpaudio under the same root; it is created on first use.
     */
    public final String getTempDir() {
        final String path = getStorageRoot() + "ffpTempAud" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Copies fromPath into the fixed file temp.mp3 in the temp folder, overwriting any earlier
     * copy, and returns its absolute path.
     */
    public String copyToTempMp3(String fromPath,Context context) {

        File toFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            String dirName = getTempDir();
            toFile = new File(dirName, "temp" + ".mp3");
            out = new FileOutputStream(toFile);
            copyStream(in, out);
            // Each stream is closed and nulled on success, so the finally block closes only what
            // an exception left open.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;

        } catch (IOException fnfe1) {

        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        // toFile is still null only when opening the source file failed; a failure after the
        // target File was named still returns that path.
        if (toFile == null) {

            return "";
        }
        return toFile.getAbsolutePath();
    }

    public final void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Writes only bytesRead bytes per pass, so the last chunk is not padded; for example, 2500
        // bytes go out as 1024, 1024 and 452.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * True whenever the system reports an active network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The toast is shown only when showToast is true and no network is reported.
     */
    public boolean checkNetwork(Context context, boolean showToast) {
        if (isNetworkAvailable(context)) {
            return true;
        } else {
            if (showToast)
                Toast.makeText(context,
                        "Data/Wifi Not Available", Toast.LENGTH_SHORT).show();

            return false;
        }
    }


    /**
     * Resets the parallel lists and parses the server response; on a null response it returns 0.
     */
    public int loadCategorySongs(int id, final String category) {
        songUrls = new ArrayList<>();
        songNames = new ArrayList<>();
        songSizes = new ArrayList<>();
        HttpClient fetcher = new HttpClient();
        String json_response = fetcher.getCategoryJson(AppConfig.songsUrl, id);
        if (json_response != null) {

            try {
                JSONObject parentObject = new JSONObject(json_response);
                JSONArray songsArray = parentObject.getJSONArray("data");

                for (int i = 0; i < songsArray.length(); i++) {
                    JSONObject obj = songsArray.getJSONObject(i);
                    String songUrl = obj.getString("Sound_full_url");
                    // The ".mp3" suffix makes this name match the file names getCategorySongs
                    // looks for on disk.
                    String songName = obj.getString("Sound_Name") + mp3Extension;
                    // Sound_Size is sent as a string and parsed into a long.
                    long songSize = Long.parseLong(obj.getString("Sound_Size"));
                    songSizes.add(songSize);
                    songUrls.add(songUrl);
                    songNames.add(songName);
                }
                // Reached only after every entry parsed, so a JSON error leaves the earlier cache
                // untouched and the lists holding the entries parsed so far.
                JsonCache.save(json_response, category);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return songUrls.size();
    }


    /**
     * Same parsing as loadCategorySongs but reads JsonCache only, with no network use and nothing
     * saved.
     */
    public int loadCachedSongs(final String category) {
        songUrls = new ArrayList<>();
        songNames = new ArrayList<>();
        songSizes = new ArrayList<>();
        String json_response = JsonCache.load(category);
        if (json_response != null) {

            try {
                JSONObject parentObject = new JSONObject(json_response);
                JSONArray songsArray = parentObject.getJSONArray("data");
                for (int i = 0; i < songsArray.length(); i++) {
                    JSONObject obj = songsArray.getJSONObject(i);
                    String songUrl = obj.getString("Sound_full_url");
                    String songName = obj.getString("Sound_Name") + mp3Extension;
                    long songSize = Long.parseLong(obj.getString("Sound_Size"));
                    songSizes.add(songSize);
                    songUrls.add(songUrl);
                    songNames.add(songName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return songUrls.size();
    }

    // Returns "normal" on success, otherwise one of the "#...#" status codes.
    public String fetchCategories() {
        // Stays "normal" unless one of the failure branches below replaces it.
        String result = "normal";
        DebugLog.logDebug("PREE","jsonCatData() called");
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        // -1 is the id passed for the category list request.
        String json_response = new HttpClient().getCategoryJson(AppConfig.categoriesUrl, -1);
        DebugLog.logError("JSON", "Response from url: " + json_response);
        if (json_response != null) {
            // An empty body is reported the same way as a timeout.
            if (json_response.equals("#TIME_OUT#")||json_response.equals("")) {
                result = "#TIME_OUT#";
            } else {
                try {
                    JSONObject parentObject = new JSONObject(json_response);
                    JSONArray catArray = parentObject.getJSONArray("data");

                    for (int i = 0; i < catArray.length(); i++) {
                        JSONObject obj = catArray.getJSONObject(i);
                        // Both static lists start fresh on each call, so ids match names by index.
                        categoryIds.add(obj.getString("Sound_Category_Id"));
                        categoryNames.add(obj.getString("Category_Name"));
                    }
                    // Saved only when the whole array parsed without error.
                    JsonCache.saveCategories(json_response);
                } catch (JSONException ex) {
                    // The category lists keep any entries added before the failing object.
                    result = "#PARSING_ERR#";
                    DebugLog.logError("JSON", "Json parsing error: " + ex.getMessage());
                }
            }
        } else {
            result = "#NO_RESPONSE#";
            DebugLog.logError("JSON", "Couldn't get json from server.");
        }
        DebugLog.logDebug("PREE","jsonCatData() called End");
        return result;
    }

    /**
     * In the code here it is posted to mainHandler as a Runnable, not started, so run executes on
     * the handler's thread and reads showing at that moment rather than when it was posted.
     */
    public class LoadingDialogThread extends Thread {
        public ProgressDialog dialog;
        public boolean showing = false;

        public LoadingDialogThread(Context context) {
            // The dialog cannot be cancelled by the back key or by touching outside it, so only a
            // posted run with showing false closes it.
            dialog = new ProgressDialog(context);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading music...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        public void dismissDialog() {
            dialog.dismiss();
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        @Override
        public void run() {
            super.run();
            if (showing) {
                dialog.show();
            } else {
                dialog.dismiss();
                dismissDialog();
            }
        }
    }

    /**
     * Does the copy on its own thread while the dialog is shown and then hidden through
     * mainHandler posts.
     */
    public class TempCopyThread extends Thread {
        public Context context;
        public String path;

        public TempCopyThread(Context context, String path) {
            this.context = context;
            // Replaces the loader's loadingThread, so the dialog belongs to the newest copy
            // thread.
            loadingThread = new LoadingDialogThread(context);
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            loadingThread.setShowing(true);
            mainHandler.post(loadingThread);
            ((OnlineMusicActivity)context).sendPathToUnity(copyToTempMp3(path,context));
            loadingThread.setShowing(false);
            mainHandler.post(loadingThread);
        }
    }



    public interface LoaderCallback {
        void onComplete(int strategy, String trackId, String path);

        void onProgress(int strategy, String trackId, float progress);


    }



    /**
     * Scales by scaledDensity, which includes the user's font scale; for example, 14sp at 2.0
     * gives 28.
     */
    public static float spToPx(Resources r, float pSp) {
        return pSp * r.getDisplayMetrics().scaledDensity;
    }

    public static float dpToPx(Resources r, float pDp) {
        // The added 0.5 rounds when a caller casts to int: at density 1.5, 9dp gives 13.5 + 0.5 =
        // 14.0, so 14.
        return pDp * r.getDisplayMetrics().density + 0.5f;
    }

    /**
     * Download folder "<root>/ffpaudio/"; category subfolders sit beneath it.
     */
    public final String getMusicDir() {
        final String path = getStorageRoot() + "ffpaudio" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public final String getStorageRoot() {
        // External storage path, then appDirName, with a trailing separator so the callers can
        // append folder names directly.
        final String path = Environment.getExternalStorageDirectory().toString() + File.separator + getAppDirName() + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }


}
