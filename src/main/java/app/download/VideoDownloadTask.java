/*
 * Downloads one video described by a FileSource to its local file, resuming a partial file with an
 * HTTP Range request and appending to it. setSong must be called before the task runs.
 * doInBackground either finds the file complete or calls downloadSong, which records the outcome
 * in the complete, downloading and timedOut flags that onPostExecute reads. Progress is a 0–100
 * value stored in the AdManager.videoProgress entry whose key equals songKey and reported through
 * notifier. On success that entry and the matching AdManager.videoQueue entry are removed, and the
 * file is handed to the media scanner.
 */
package app.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galretec.lyriq.activity.UnityPlayerActivity;

import app.listener.ListenerRelay;
import app.model.FileSource;
import app.util.AdManager;
import app.util.DebugLog;

import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URLConnection;

public class VideoDownloadTask extends BackgroundTask<Void, String, String> {
    public String                   songKey;
    /**
     * Holds the listed length from songInfo, not the server's Content-Length; completeness and
     * progress are both measured against it.
     */
    public long                     onlineSize         = 0;
    public long                     downloadedSize     = 0;
    /**
     * Set by any exception in downloadSong, not only socket timeouts, and it then triggers the
     * slow-connection toast.
     */
    public boolean                  timedOut           = false;
    public boolean                  complete           = false;
    /**
     * True once downloadSong starts; false means the file was already complete and no request was
     * made.
     */
    public boolean                  downloading        = false;
    public Context                  context;
    public int                      maxProgress        = 100;
    /**
     * Passed with every progress and result report, and stays -1 unless the caller assigns it.
     */
    public int                      index              = -1;

    public ListenerRelay notifier;
    public MediaScannerConnection   scanner            = null;
    public FileSource               songInfo;

    /**
     * The context field comes from UnityPlayerActivity.appContext, which is cast to
     * UnityPlayerActivity here for listenerProxy and later for runOnUiThread, so it must hold that
     * activity.
     */
    public VideoDownloadTask(Context context) {

        this.context = UnityPlayerActivity.appContext;
        notifier     = new ListenerRelay();
        notifier.setListener(((UnityPlayerActivity )this.context).listenerProxy);
    }

    @Override
    public String doInBackground(Void... params) {
        DebugLog.logDebug("DODO", "doInBackground() called");
        File songFile = songInfo.getFile();
        // A file already at the listed length counts as done without any network request.
        if (songFile.exists() && songFile.length() == songInfo.getLength()) {
            DebugLog.logDebug("DODO", "Yes Song Available");
            complete = true;
        } else {
            // A partial file is kept for downloadSong to resume; one past the listed size goes.
            if (songFile.length() > songInfo.getLength()) deleteFile(songFile.getAbsolutePath());
            downloadSong();
        }

        DebugLog.logDebug("DODO", "VideoDownloadRunning = " + downloading);
        // downloading is true whenever downloadSong ran, and in that case complete keeps the value
        // downloadSong set.
        if(downloading)showSlowConnectionToast(timedOut, complete);
        else
            complete = true;

        return "";
    }

    /**
     * doInBackground reads songInfo without a null check, so this must run first; key ties the
     * task to its progress and queue entries.
     */
    public void setSong(FileSource songInfo, String key) {
        this.songInfo = songInfo;
        this.songKey  = key;
    }

    public void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void notifyMediaScanner(String path, final String mMediaName) {

            // The broadcast and scanMedia both ask the system to index the file at path.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
         scanMedia(path);
    }



    public void showSlowConnectionToast(final boolean slowConnection, boolean complete) {
        DebugLog.logDebug("DODO", "Song DoesTimeOut = " + slowConnection);
        if(slowConnection) {
            Activity activity = UnityPlayerActivity.instance;
            // With no current activity instance the toast is skipped; otherwise it is posted to
            // the UI thread, because Toast needs a Looper.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Slow intetnet connection", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onProgressUpdate(String... values) {

        for(int i=0; i< AdManager.videoProgress.size(); ++i)
        {
            // Only the first entry with this key is updated and reported; when no entry matches,
            // the value is dropped.
            if(AdManager.videoProgress.get(i).key.equals(songKey)) {
                AdManager.videoProgress.get(i).progress = Float.parseFloat(values[0]);
                notifier.reportProgress(index, songKey, AdManager.videoProgress.get(i).progress);
                break;
            }
        }

        DebugLog.logDebug("MMM", "Video onProgressUpdate() called"+Float.parseFloat(values[0]));
        // An empty videoQueue cancels the task, and downloadSong's read loop stops at its next
        // isCancelled check, leaving a partial file for a later resume.
        if(AdManager.videoQueue.size()==0)cancel(true);

    }

    /**
     * Removes the first queue entry with this key; videoQueueIndex is decremented even when no
     * entry matched or the queue is null.
     */
    public void removeDownload(String songuri) {

        if(AdManager.videoQueue!=null) {
            for (int j = 0; j < AdManager.videoQueue.size(); ++j)
                if (AdManager.videoQueue.get(j).songKey.equals(songuri)) {
                    AdManager.videoQueue.remove(j);
                    break;
                }
        }
        --AdManager.videoQueueIndex;

    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();

        DebugLog.logDebug("DODO", "onPreExecute() called");
        ((UnityPlayerActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // notifyStart is posted to the UI thread of the activity held in context.
                notifier.notifyStart(songKey);

            }
        });
        maxProgress = 100;

    }

    @Override
    public void onPostExecute(String file_url) {

        DebugLog.logDebug("DODO", "onPostExecute() called");
        // A finished download drops its progress entry, reports an empty result and removes its
        // queue entry.
        if (complete) {
            for(int i=0; i< AdManager.videoProgress.size(); ++i)
            {
                if(AdManager.videoProgress.get(i).key.equals(songKey)) {
                    AdManager.videoProgress.remove(i);
                }
                else
                    DebugLog.logDebug("DEL","URI ="+songKey);
            }
            notifier.reportResult(index, songKey, "");
            removeDownload(songKey);

        }
        // A failure is reported once, and only while a progress entry for this key still exists.
        if (!complete) {
            for(int i=0; i< AdManager.videoProgress.size(); ++i)
            {
                if(AdManager.videoProgress.get(i).key.equals(songKey)) {
                    notifier.notifyError(songKey);
                    break;
                }
            }
        }



    }

    public void downloadSong() {
        downloading = true;
        DebugLog.logDebug("DODO", "*******************");
        DebugLog.logDebug("DODO", "SongAddr = " + songInfo.getUrl());
        DebugLog.logDebug("DODO", "SongDisplayName = " + songInfo.getName());
        DebugLog.logDebug("DODO", "*******************");
        BufferedInputStream in = null;
        OutputStream out = null;
        try {
            // connect() throws when the host cannot be reached, which lands in the catch blocks
            // below and sets timedOut.
            URLConnection conection = songInfo.getUrl().openConnection();
            conection.connect();
            DebugLog.logDebug("DODO", "After connection");

            onlineSize = songInfo.getLength();
            DebugLog.logDebug("DODO", "online_size = " + onlineSize);
            DebugLog.logDebug("DODO", "MusicOutFile = " + songInfo.getFile());
            downloadedSize = songInfo.getFile().length();
            DebugLog.logDebug("REE", "online_video_size = " + onlineSize);
            DebugLog.logDebug("REE", "downloaded_video_size = " + downloadedSize);

            // A partial file is resumed with a Range request and appended to
            boolean isResume = downloadedSize > 0 && downloadedSize < onlineSize;
            Request.Builder requestBuilder = new Request.Builder();

            if (isResume) {
                // For example, with 4000 of 10000 bytes on disk the request sends bytes=4000- and
                // the response is appended to the file.
                requestBuilder.addHeader("Range", "bytes=" + downloadedSize + "-");
            }

            Request request      = requestBuilder.url(songInfo.getUrl()).build();
            // A fresh client per download; a read that stalls past its 20-second timeout throws
            // SocketTimeoutException.
            ResponseBody body        = new ThemeRepository().buildHttpClient().newCall(request).execute().body();
            body.contentLength();

            File file      = songInfo.getFile();
            in = new BufferedInputStream(body.byteStream());

            DebugLog.logDebug("REE", "isResume = " + isResume);
            if (isResume) {
                out = new FileOutputStream(file, true);
            } else {
                out = new FileOutputStream(file, false);
            }

            byte data[]         = new byte[1024];
            // Counting from the bytes already on disk keeps progress relative to the whole file.
            long total          = isResume ? downloadedSize : 0;
            int count;
            long online_songSize = onlineSize;
            while ((count = in.read(data)) != -1 && !isCancelled()) {
                total += count;
                // For example, a total of 5024 of 10000 gives 100*5024/10000 = 50; the product is
                // computed as a long, so large files do not overflow.
                int progress   = (int) ((maxProgress * total) / online_songSize);
                String[] values= {"" + progress};
                updateProgress(values);
                out.write(data, 0, count);
            }

            out.flush();
            out.close();
            in.close();

        }
        catch(SocketTimeoutException e)
        {
            // Both catch blocks set timedOut, so doInBackground shows the slow-connection toast
            // and complete stays false.
            e.printStackTrace();
            timedOut = true;
            DebugLog.logError("ERR", "[T Out] ERR = " + e.getMessage());

        }
        catch (Exception ex)
        {
            timedOut = true;
            DebugLog.logError("ERR", "ERR = " + ex.getMessage());
        }
        finally
        {
            // closes what a failure left open (closing again does nothing)
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }


        if (timedOut)
            return;
        // The size on disk decides completeness; for example, 9000 of 10000 bytes leaves complete
        // false and keeps the file for a resume.
        downloadedSize = songInfo.getFile().length();
        // an empty or partial file is not complete
        if (downloadedSize == 0 || downloadedSize < onlineSize) {
            complete = false;
        } else
            complete = true;
        if (complete) {

                String mediaPath = songInfo.getFile().getAbsolutePath();
                String mediaName = songInfo.getName();
                long mediaSize   = songInfo.getFile().length();

                ContentValues values = new ContentValues();

                values.put(MediaStore.Audio.Media.DATA, mediaPath);
                values.put(MediaStore.Audio.Media.TITLE, mediaName);
                values.put(MediaStore.Audio.Media.SIZE, mediaSize);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Audio.Media.ARTIST, "ffmpegGame");
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                // The scan gets the absolute path so that onScanCompleted can match it and
                // disconnect.
                notifyMediaScanner(mediaPath, mediaName);


        }
    }

    /**
     * scanner is assigned before connect() because both callbacks read the field. Each call
     * replaces the field, and the connection is closed only when the completed path equals
     * mediaPath.
     */
    public synchronized void scanMedia(final String mediaPath) {
        scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                try {
                    // A null MIME type lets the scanner infer the type from the file extension.
                    scanner.scanFile(mediaPath,null);
                }
                catch(IllegalStateException e)
                {
                    DebugLog.logError("ERR", "ISe Msg = " + e.getMessage());
                    DebugLog.logError("ERR", "ISe Cause = " + e.getCause());
                }
                catch(Exception e)
                {
                    DebugLog.logError("ERR", "Msg = "+e.getMessage());
                    DebugLog.logError("ERR","Cause = "+e.getCause());
                }
            }

            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                if (scannedPath.equals(mediaPath)) scanner.disconnect();
            }

        });
        scanner.connect();
    }

}
