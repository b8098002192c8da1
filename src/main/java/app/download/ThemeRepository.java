/*
 * Fetches theme, category and video listings as JSON through HttpClient and turns each entry of
 * the response's "data" array into an Options or FileInfo item with local file paths. Each parser
 * saves the raw JSON through JsonCache only after its entry loop finishes. Theme items are marked
 * as downloaded by isOnDevice, which looks for the song and bundle files, at their listed sizes,
 * in the theme song directory. A missing response or a JSONException is logged, and the caller
 * gets an empty or partly filled result. The connectivity checks and buildHttpClient, an OkHttp
 * client that enableTls12 adjusts on older Android versions, support VideoDownloadTask.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import app.model.FileInfo;
import app.model.Options;
import app.model.TabData;
import app.util.AppDirs;
import app.util.DebugLog;
import app.util.JsonCache;

import config.AppConfig;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeRepository
{
    
    /**
     * Each entry of the data array becomes a FileInfo whose local path is the last URL segment
     * placed in the video community directory, and its video_id goes into setFlags. A
     * JSONException stops parsing, keeps the entries already added and skips the cache write, so a
     * partly filled list can come back.
     */
    public ArrayList<FileInfo> getVideos(){
        DebugLog.logDebug("PREE", "fillSingleCatJsonData() called");
        ArrayList<FileInfo> VideoDatas = new ArrayList<>();
        HttpClient jsonParser = new HttpClient();
        String json;
        DebugLog.logDebug("JSON", "json_theame_file = " + AppConfig.videoJsonUrl);
        json = jsonParser.getJson(AppConfig.videoJsonUrl);
        AppDirs appDirs = new AppDirs();
        File mFileVideoDirectory = new File(appDirs.getVideoCommunityDir());
        String videodire = mFileVideoDirectory.getAbsolutePath();
        DebugLog.logError("JSON", "Response from url: " + json);
        if (json != null)
        {
            try
            {
                JSONObject jobj = new JSONObject(json);
                JSONArray array = jobj.getJSONArray("data");
            
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject childjobj = array.getJSONObject(i);
                    FileInfo SingleItem = new FileInfo();
                    SingleItem.setFlags(childjobj.getInt("video_id"));
                    SingleItem.setName(childjobj.getString("episodeName"));
                    SingleItem.setUrl(childjobj.getString("videoUrl"));
                    // videoSize and noOfLikes arrive as strings and are parsed here; a non-numeric
                    // value throws NumberFormatException, which the JSONException handler below
                    // does not catch.
                    SingleItem.setSize(Long.parseLong(childjobj.getString("videoSize")));
                    SingleItem.setThumbUrl(childjobj.getString("thumbUrl"));
                    SingleItem.setLikes(Integer.parseInt(childjobj.getString("noOfLikes")));
                    String videoUrl=childjobj.getString("videoUrl");
                    // lastIndexOf returns -1 when the URL has no slash, so the whole string
                    // becomes the name; for a/b/clip.mp4 the name is clip.mp4.
                    String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                    SingleItem.setLocalPath(videodire + File.separator + videoName);
                    SingleItem.setFileName(videoName);
                    VideoDatas.add(SingleItem);
                }
                // Reached only after every entry parsed, so the cache is updated only with a
                // response that parsed completely.
                JsonCache.saveVideoJson(json);
            }

            catch (JSONException e)
            {
                DebugLog.logError("JSON", "Json parsing error: " + e.getMessage());
            }
        }

        else
        {
            DebugLog.logError("JSON", "Couldn't get json from server.");
        }
        DebugLog.logDebug("PREE", "fillSingleCatJsonData() called End");
        return VideoDatas;
    }

    
    /**
     * Fetches the theme list for category catid and builds one Options per entry, with song and
     * bundle paths inside the theme song directory and a downloaded flag taken from the files
     * already there. json_file names the cache entry that saveThemeJson receives after a full
     * parse.
     */
    public ArrayList<Options> loadThemes(int catid, String json_file)
    {
        DebugLog.logDebug("PREE", "fillSingleCatJsonData() called");
        AppDirs appDirs = new AppDirs();
        ArrayList<Options> ThemeDatas = new ArrayList<Options>();
        HttpClient jsonParser = new HttpClient();

        String json;

        DebugLog.logDebug("JSON", "json_theame_file = " + AppConfig.themeJsonFile);
        String url = AppConfig.themeJsonFile;
        json = jsonParser.getCategoryJson(url, catid);
        File mFileSongDirectory = new File(appDirs.getThemeSongDir());
        String songpath = mFileSongDirectory.getAbsolutePath();
        DebugLog.logError("JSON", "Response from url: " + json);
        if (json != null)
        {
            try
            {
                JSONObject jobj = new JSONObject(json);
                JSONArray array = jobj.getJSONArray("data");

                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject childjobj = array.getJSONObject(i);
                    String soundFileName = childjobj.getString("SoundName") + ".mp3";
                    // The sound name comes from the server and becomes a file name, so an entry
                    // whose name resolves outside the song directory, such as ../x giving
                    // ../x.mp3, is dropped before any other field is read.
                    if (!isInsideDir(songpath, soundFileName))
                    {
                        DebugLog.logError("JSON", "Skipping theme with invalid sound name: " + soundFileName);
                        continue;
                    }
                    Options SingleItem = new Options();

                    SingleItem.setId(childjobj.getInt("Id"));
                    SingleItem.setIsPremium(childjobj.getString("Is_Preimum"));
                    SingleItem.setThumbnailBig(childjobj.getString("Thumnail_Big"));
                    SingleItem.setThumbnailSmall(childjobj.getString("Thumnail_Small"));
                    SingleItem.setName(childjobj.getString("Theme_Name"));
                    SingleItem.setGameObjectName(childjobj.getString("GameobjectName"));
                    SingleItem.setBundleUrl(childjobj.getString("Theme_Bundle"));
                    SingleItem.setImageCount(childjobj.getString("NoOfImages"));
                    SingleItem.setHeight(childjobj.getString("Height"));
                    SingleItem.setWidth(childjobj.getString("Width"));
                    SingleItem.setVideoOrCard(childjobj.getString("VideoOrCard"));
                    SingleItem.setDownloadCount(childjobj.getString("Theme_Counter"));
                    SingleItem.setSoundFile(childjobj.getString("SoundFile"));
                    SingleItem.setSongFileName(childjobj.getString("SoundName") + ".mp3");
                    // sound_size and bundle_size are read as ints and are the exact lengths that
                    // isOnDevice compares against.
                    SingleItem.setSongSize(childjobj.getInt("sound_size"));
                    SingleItem.setBundleSize(childjobj.getInt("bundle_size"));

                    SingleItem.setBundleUrl(childjobj.getString("Theme_Bundle"));
                    SingleItem.setVersion(childjobj.getString("App_Version"));

                    SingleItem.setSongPath(songpath + File.separator + soundFileName);

                    String theme_path = childjobj.getString("Theme_Bundle");
                    String bundleFileName = theme_path.substring(theme_path.lastIndexOf("/") + 1);
                    SingleItem.setBundleFileName(bundleFileName);

                    // Bundles go into the song directory, which is the directory isOnDevice
                    // searches, so setDownloaded below agrees with these paths.
                    SingleItem.setBundlePath(songpath + File.separator + bundleFileName);
                    SingleItem.setDownloaded(isOnDevice(SingleItem));

                    ThemeDatas.add(SingleItem);
                }

                JsonCache.saveThemeJson(json, json_file);
            }

            catch (JSONException e)
            {
                DebugLog.logError("JSON", "Json parsing error: " + e.getMessage());
            }
        }
        else
        {
            DebugLog.logError("JSON", "Couldn't get json from server.");
        }
        DebugLog.logDebug("PREE", "fillSingleCatJsonData() called End");
        return ThemeDatas;
    }


    /**
     * Resolves both paths canonically, which removes .. segments and follows symlinks, then
     * requires the target to start with the base plus a separator; the separator keeps a sibling
     * such as /data/songs2 from passing as inside /data/songs. A resolution error counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String name)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * A theme is on the device when its song and its bundle are in the theme song folder with
     * their listed sizes, the check DownloadTask makes before downloading.
     */
    public static boolean isOnDevice(Options theme)
    {
        String dir = new AppDirs().getThemeSongDir();
        String bundleUrl = theme.getBundleUrl();
        File song = new File(dir, theme.getSongFileName());
        // The bundle file name is the URL text after the last slash, the same rule loadThemes uses
        // for bundleFileName.
        File bundle = new File(dir, bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1));
        // A file of any other length, whether partial or oversized, counts as not on the device.
        return song.exists() && song.length() == theme.getSongSize()
                && bundle.exists() && bundle.length() == theme.getBundleSize();
    }

    /**
     * Returns a fresh list holding loadThemes' result; the arguments reach loadThemes in the order
     * catid, json_file.
     */
    public ArrayList<Options> getOnlineThemes(Context cont, String json_file, int catid)
    {
        DebugLog.logDebug("PREE", "getOnlineSingleTheamCatData() called");
        ArrayList<Options> ThemeDatas = new ArrayList<Options>();
        ThemeDatas.addAll(loadThemes(catid, json_file));
        DebugLog.logDebug("PREE", "OnlineThemeDatas.size() = " + ThemeDatas.size());
        DebugLog.logDebug("PREE", "getOnlineSingleTheamCatData() End");
        return ThemeDatas;
    }   

    /**
     * True exactly when getActiveNetworkInfo returns a network; that call needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    
    /**
     * Wraps isNetworkAvailable and can tell the user through a toast; Toast.makeText needs a
     * thread with a Looper, so call this from the UI thread when showToast is true.
     */
    public boolean checkConnectivity(Context context, boolean showToast)
    {
        DebugLog.logDebug("PREE", "checkConnectivity() start");
        if (!isNetworkAvailable(context))
        {
            if (showToast)
                Toast.makeText(context, "No Internet connecation", Toast.LENGTH_SHORT).show();
            DebugLog.logDebug("PREE", "checkConnectivity() End false");
            return false;
        }
        DebugLog.logDebug("PREE", "checkConnectivity() End true");
        return true;
    }

    
    /**
     * Builds a new client on each call, with 20-second connect, write and read timeouts, no
     * response cache, and redirects and retries turned on, then applies enableTls12.
     * VideoDownloadTask builds one per download, so a read stall longer than 20 seconds surfaces
     * there as a SocketTimeoutException.
     */
    public OkHttpClient buildHttpClient()
    {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        builder.cache(null);
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);

        enableTls12(builder);
        return builder.build();
    }

    // Forces TLS 1.2 on API 16-21, where it is supported but not enabled by default
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client)
    {
        // On any other version the builder is returned untouched and keeps the platform's default
        // protocols.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            try
            {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(new TlsVersion[] { TlsVersion.TLS_1_2 })
                        .build();

                
                // connectionSpecs replaces OkHttp's default list, so CLEARTEXT must be listed
                // again for plain http URLs to work; the TLS 1.2 spec comes first, with
                // COMPATIBLE_TLS after it.
                List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            }
            catch (Exception ex)
            {
                // A failure after sslSocketFactory has been set leaves that factory on the builder
                // alongside the default connection specs.
                DebugLog.logError("OkHttpTLSCompat", "Error while setting TLS 1.2" + ex);
            }
        }

        return client;
    }

    
    /**
     * Fetches the category file with catid -1 and fills categoryIds and categoryNames as parallel
     * lists, where index i of one matches index i of the other, then builds trendingThemes from
     * the newTheme array. A response equal to #TIME_OUT# is neither parsed nor logged, and the
     * TabData comes back with an empty categoryNames list.
     */
    public TabData loadCategories()
    {
        DebugLog.logDebug("PREE", "jsonCatData() called");
        TabData data = new TabData();
        data.categoryNames = new ArrayList<String>();
        HttpClient jsonParser = new HttpClient();
        String json;
        DebugLog.logDebug("JSON", "json_theame_cat = " + AppConfig.themeCategoryFile);
        String url = AppConfig.themeCategoryFile;
        json = jsonParser.getCategoryJson(url, -1);
        DebugLog.logError("JSON", "Response from url: " + json);
        if (json != null)
        {
            if (!(json.equals("#TIME_OUT#")))
            {
            try
            {
                JSONObject jobj = new JSONObject(json);
                JSONArray array = jobj.getJSONArray("data");

                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject childjobj = array.getJSONObject(i);
                    data.categoryIds.add(childjobj.getString("Id"));
                    data.categoryNames.add(childjobj.getString("Cat_Name"));
                }
                // The category cache is saved before newTheme is read, so a response without
                // newTheme still updates it while trendingThemes stays an empty list.
                JsonCache.saveCategoryJson(json);
                data.trendingThemes = new ArrayList<Options>();
                JSONArray newTheme = jobj.getJSONArray("newTheme");
                DebugLog.logDebug("EEE", "MMMSSSVVV = " + newTheme.toString());
                for (int i = 0; i < newTheme.length(); i++)
                {

                    JSONObject childjobj = newTheme.getJSONObject(i);
                    // Unlike in loadThemes, these items get no song path, bundle path or version;
                    // isOnDevice still works because it rebuilds both file locations from the song
                    // file name and the bundle URL.
                    Options SingleItem = new Options();
                    SingleItem.setId(childjobj.getInt("Id"));
                    SingleItem.setIsPremium(childjobj.getString("Is_Preimum"));
                    SingleItem.setThumbnailBig(childjobj.getString("Thumnail_Big"));
                    SingleItem.setThumbnailSmall(childjobj.getString("Thumnail_Small"));
                    SingleItem.setName(childjobj.getString("Theme_Name"));
                    SingleItem.setGameObjectName(childjobj.getString("GameobjectName"));
                    SingleItem.setBundleUrl(childjobj.getString("Theme_Bundle"));
                    SingleItem.setImageCount(childjobj.getString("NoOfImages"));
                    SingleItem.setHeight(childjobj.getString("Height"));
                    SingleItem.setWidth(childjobj.getString("Width"));
                    SingleItem.setVideoOrCard(childjobj.getString("VideoOrCard"));
                    SingleItem.setDownloadCount(childjobj.getString("Theme_Counter"));
                    SingleItem.setSoundFile(childjobj.getString("SoundFile"));
                    SingleItem.setSongFileName(childjobj.getString("SoundName") + ".mp3");
                    SingleItem.setBundleUrl(childjobj.getString("Theme_Bundle"));
                    SingleItem.setSongSize(childjobj.getInt("sound_size"));
                    SingleItem.setBundleSize(childjobj.getInt("bundle_size"));
                    SingleItem.setDownloaded(isOnDevice(SingleItem));

                    data.trendingThemes.add(SingleItem);
                    DebugLog.logDebug("EEE", "Json = " + data.trendingThemes.size());
                }
                // The array is wrapped in an object under the key Trending and stored under the
                // name Trending.
                JsonCache.saveJson("{Trending: "+newTheme.toString()+"}","Trending");
            }
            catch (JSONException e)
            {
                DebugLog.logError("JSON", "Json parsing error: " + e.getMessage());
            }
            }
        }
        else
        {DebugLog.logError("JSON", "Couldn't get json from server.");}
        DebugLog.logDebug("PREE", "jsonCatData() called End");
        return data;
    }
}
