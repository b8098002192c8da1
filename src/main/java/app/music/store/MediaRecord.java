package app.music.store;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.galretec.lyriq.activity.UnityPlayerActivity;

import app.download.BackgroundTask;
import app.util.AdManager;
import app.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A queued song download, kept in AdManager.songQueue until it ends: name is the song's file name,
 * path its category folder, uri the download url and timestamp the time it was queued.
 */
public class MediaRecord {
    public String name;
    public String path;
    public String uri;
    public long timestamp;
    /**
     * Links the record to its running task; SongTask.onPostExecute finds the record by this
     * reference.
     */
    public SongTask task;

    /**
     * Downloads one song into its category folder. FileDownloadService passes name, folder, url and
     * timestamp; progress and the finished path go through the launcher's listenerRelay, keyed by
     * the category's tab index and the url.
     */
    public static class SongTask extends BackgroundTask<String, Float, String> {
        public int index;
        public String url;
        public Context context;
        public ListenerRelay relay;
        public UrlStore urlStore;

        public SongTask(int index) {
            this.index = index;
            // UnityPlayerActivity.instance must be set before construction; context and relay stay
            // bound to that instance.
            this.context = UnityPlayerActivity.instance;
            relay = UnityPlayerActivity.instance.listenerRelay;
            urlStore = new UrlStore(context);
        }

        /**
         * Returns the song's path, or null when the download failed; a partial file is deleted.
         */
        @Override
        public String doInBackground(String... params) {
            // The params order is file name, folder, url.
            url = params[2];
            File songFile = new File(params[1], params[0]);
            // Stored before the download starts, so a process that dies mid-download leaves the
            // url behind as a cut-off mark.
            urlStore.add(url);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // getContentLength gives -1 when the length is unknown or beyond the int range.
                long total = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new FileOutputStream(songFile);
                byte[] data = new byte[1024];
                long count = 0;
                int length;
                while ((length = input.read(data)) != -1) {
                    // Example: 512000 of 1024000 bytes gives 50.0; progress is a float percentage
                    // from 0 to 100.
                    count += length;
                    output.write(data, 0, length);
                    // the server's length gives the percentage; without one no progress is shown
                    if (total > 0) updateProgress(count * 100f / total);
                }
                output.close();
                input.close();
                connection.disconnect();
                return songFile.getAbsolutePath();
            } catch (IOException e) {
                DebugLog.logError("ERR", "Song download ERR = " + e.getMessage());
                // Removes the partial file so it is not listed as a finished song.
                songFile.delete();
                return null;
            }
        }

        @Override
        public void onProgressUpdate(Float... progress) {
            relay.reportProgress(index, url, progress[0]);
        }

        /**
         * The record and its progress model leave the queues whether or not the download worked;
         * lowering songQueueIndex lets the service start the record that moves into its place.
         */
        @Override
        public void onPostExecute(String songPath) {
            // Matched by task identity; songQueueIndex drops only when the record is found.
            for (int i = 0; i < AdManager.songQueue.size(); i++) {
                if (AdManager.songQueue.get(i).task == this) {
                    AdManager.songQueue.remove(i);
                    AdManager.songQueueIndex--;
                    break;
                }
            }
            for (int i = 0; i < AdManager.songProgress.size(); i++) {
                // Matched by url, so when two states share a url only the first is removed.
                if (AdManager.songProgress.get(i).url.equals(url)) {
                    AdManager.songProgress.remove(i);
                    break;
                }
            }
            // Removed whether or not the download worked.
            urlStore.remove(url);
            if (songPath != null) {
                MediaScannerConnection.scanFile(context, new String[]{songPath}, null, null);
                relay.reportResult(index, url, songPath);
            } else {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
