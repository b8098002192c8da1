/*
 * Downloads the song file and the animation bundle described by a DownloadRequest, resuming any
 * partial file with an HTTP Range header, and reports progress to a listener and to the static
 * AdManager lists. Call init before the task starts, because doInBackground reads info and key
 * without checks. onPreExecute sends the start notice. doInBackground compares each file on disk
 * with its expected size and downloads the song first, then the animation through
 * onSongDownloadResult. Progress travels as integer percent strings through onProgressUpdate, and
 * onPostExecute removes a finished key from AdManager.themeProgress and AdManager.themeQueue. The
 * running, failed and available flags are plain fields written on the background thread and read
 * in onPostExecute.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galretec.lyriq.activity.UnityPlayerActivity;

import app.model.DownloadRequest;
import app.music.listener.ListenerDispatcher;
import app.util.AdManager;
import app.util.DebugLog;

import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Task for downloading a file in the background
 */
public class DownloadTask extends BackgroundTask<Void, String, String> {

    /**
     * Set by init; doInBackground dereferences it at once, so a task started without init fails
     * there.
     */
    public DownloadRequest info;
    /**
     * Identifies this download's entries in AdManager.themeProgress and AdManager.themeQueue and
     * in every listener call.
     */
    public String key;

    /**
     * The expected size, taken from the request rather than from the server; both the completeness
     * check and the progress total use it.
     */
    public long songOnlineSize = 0;
    /**
     * The song file's length on disk: read before downloading to decide whether to resume, and
     * read again afterwards to decide whether the song is available.
     */
    public long songDownloadedSize = 0;

    public long animOnlineSize = 0;
    public long animDownloadedSize = 0;

    /**
     * Set by any exception caught in downloadSong, not only by timeouts.
     */
    public boolean songFailed = false;
    /**
     * True once the song file on disk has reached its expected size.
     */
    public boolean songAvailable = false;

    public boolean animFailed = false;
    public boolean animAvailable = false;

    /**
     * Records which download ran last, so doInBackground can choose which result handler to call.
     */
    public boolean songRunning = false;
    public boolean animRunning = false;

    /**
     * The span of percent one download fills: 100 when only one file is fetched, 50 when both are,
     * so the song covers 0 to 50 and the animation 50 to 100.
     */
    public int progressScale = 100;

    /**
     * Passed to the listener with progress and completion; it is never assigned in this class.
     */
    public int index = -1;

    public ListenerDispatcher notifier;

    public Context context;

    /**
     * Holds the most recent scanner connection; each connectScanner call replaces it.
     */
    public MediaScannerConnection scanner = null;

    /**
     * Constructor
     * @param context unused; the activity context is used instead
     */
    public DownloadTask(Context context) {
        // Progress, start, finish and completion events all go through this dispatcher to the
        // activity's downloadProxy.
        notifier = new ListenerDispatcher();
        // Requires UnityPlayerActivity.instance to be set before construction, because the next
        // line casts it and reads its downloadProxy.
        this.context = UnityPlayerActivity.instance;
        notifier.setListener(((UnityPlayerActivity) this.context).downloadProxy);
    }

    /**
     * Called before the task is started
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DebugLog.logDebug("DODO", "onPreExecute() called");
        ((UnityPlayerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and posts it
                // otherwise.
                notifier.notifyStart(key);
            }
        });
        // Reset to the full range; doInBackground lowers it to 50 when both files need
        // downloading.
        progressScale = 100;
    }

    /**
     * Download happens on background thread
     * @param sUrl unused
     * @return ignore return value
     */
    @Override
    public String doInBackground(Void... params) {
        DebugLog.logDebug("DODO", "doInBackground() called");
        File musicOutFile = info.getSongFile();
        File animOutFile = info.getBundleFile();

        //Check if both files already exist
        if (musicOutFile.exists() && musicOutFile.length() == info.getSongSize()) {
            // A file counts as present only when its length equals the expected size exactly; with
            // an expected 5000 bytes, a file of 4999 or 5001 bytes falls through to a download.
            DebugLog.logDebug("DODO", "Yes Song Available");
            songAvailable = true;

            if (animOutFile.exists() && animOutFile.length() == info.getBundleSize()) {
                DebugLog.logDebug("DODO", "Yes Anim Available");
                animAvailable = true;
            } else {
                DebugLog.logDebug("DODO", "No Anim Available");

                // A partial animation is resumed by downloadAnim; any other file is rewritten.
                downloadAnim();
            }
        } else {

            if (animOutFile.exists() && animOutFile.length() == info.getBundleSize()) {
                DebugLog.logDebug("DODO", "Yes Anim Available");
            } else {
                // Both files are missing or incomplete, so the song takes the first half of the
                // progress bar and the animation the second.
                progressScale = 50;
            }

            // A partial song is resumed by downloadSong; any other file is rewritten.
            downloadSong();

        }

        DebugLog.logDebug("DODO", "SongDownloadRunning = " + songRunning);
        DebugLog.logDebug("DODO", "AnimDownloadRunning = " + animRunning);
        // After downloadSong, songRunning is true and onSongDownloadResult may go on to the
        // animation; after a lone downloadAnim, animRunning is true. The final else is reached
        // only when both files were complete at the start, where both flags are already true.
        if (songRunning) {
            onSongDownloadResult(songFailed, songAvailable);
        } else if (animRunning) {
            onAnimDownloadResult(animFailed, animAvailable);
        } else {
            songAvailable = true;
            animAvailable = true;
        }


        // onPostExecute ignores this value and reads the availability flags instead.
        return "";

    }

    /**
     * Stores the progress of this download and notifies the listener
     * @param progress progress percentage
     */
    @Override
    public void onProgressUpdate(String... progress) {
        // Linear search by key; only the first matching entry is updated and notified.
        for (int i = 0; i < AdManager.themeProgress.size(); i++) {
            if (AdManager.themeProgress.get(i).key.equals(key)) {
                AdManager.themeProgress.get(i).progress = Float.parseFloat(progress[0]);
                notifier.notifyProgress(index, key, AdManager.themeProgress.get(i).progress);
                break;
            }
        }
        DebugLog.logDebug("MMM", "Theam Animation onProgressUpdate() called" + Float.parseFloat(progress[0]));

        // Asks the task to cancel once the theme queue is empty; both read loops test
        // isCancelled() on every chunk and leave a partial file for a later resume.
        if (AdManager.themeQueue.size() == 0)
            cancel(true);
    }

    /**
     * Removes a completed download from the lists and notifies the listener
     * @param result ignored
     */
    @Override
    public void onPostExecute(String result) {

        DebugLog.logDebug("DODO", "onPostExecute() called");

        // Only a task whose two files are both available is reported complete and removed from
        // both shared lists.
        if (this.songAvailable && this.animAvailable) {
            for (int idx = 0; idx < AdManager.themeProgress.size(); idx++) {
                if (AdManager.themeProgress.get(idx).key.equals(key)) {
                    AdManager.themeProgress.remove(idx);
                } else {
                    DebugLog.logDebug("DEL", "URI =" + key);
                }
            }
            notifier.notifyComplete(index, key, "");
            removeEntry(key);
        }
        // An incomplete download keeps its themeProgress entry, and the finish notice goes out
        // only if that entry still exists.
        if (!this.songAvailable || !this.animAvailable) {
            for (int i = 0; i < AdManager.themeProgress.size(); i++) {
                if (AdManager.themeProgress.get(i).key.equals(key)) {

                    notifier.notifyFinish(key);
                    break;
                }
            }

        }
    }


    public void init(DownloadRequest downloadInfo, String key) {
        this.info = downloadInfo;
        this.key = key;
    }

    public void removeEntry(String key) {
        if (AdManager.themeQueue != null) {
            for (int i = 0; i < AdManager.themeQueue.size(); i++) {
                if (AdManager.themeQueue.get(i).key.equals(key)) {
                    AdManager.themeQueue.remove(i);
                    break;
                }
            }
        }
        // Decrements the queue index even when no entry matched or the queue is null.
        AdManager.themeQueueIndex--;
    }

    public void deleteAnimFile(String strFolderPath) {
        File fileOrDirectory = new File(strFolderPath);
        if (fileOrDirectory.exists()) {
            // The result of delete is ignored, and a missing path is skipped without error.
            fileOrDirectory.delete();
        }
    }

    public void deleteSongFile(String strFolderPath) {
        File fileOrDirectory = new File(strFolderPath);
        if (fileOrDirectory.exists()) {
            // Same behaviour as deleteAnimFile, applied to the path given.
            fileOrDirectory.delete();
        }
    }

    /**
     * doInBackground passes songFailed and songAvailable here, so DoesTimeOut is true after any
     * caught exception, not only after a timeout.
     */
    public void onSongDownloadResult(boolean DoesTimeOut, boolean isFullFile) {
        DebugLog.logDebug("DODO", "Song DoesTimeOut = " + DoesTimeOut);
        if (DoesTimeOut) {
            {
                if (UnityPlayerActivity.instance != null)
                    UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Slow intetnet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        } else {
            try {

                DebugLog.logDebug("DODO", "Song isFullFile = " + isFullFile);

                // The animation is fetched only once the song has reached its full size; a partial
                // song stops the chain here, and onPostExecute then reports it unfinished.
                if (isFullFile) {
                    DebugLog.logDebug("DODO", "call animDownload()");
                    // A missing or partial animation is downloaded (resumed) after the song.
                    if (!(info.getBundleFile().exists() && info.getBundleFile().length() == info.getBundleSize())) {
                        DebugLog.logDebug("DODO", "Yes Song Available");
                        DebugLog.logDebug("DODO", "No Anim Available");
                        downloadAnim();
                    } else {
                        animAvailable = true;
                        DebugLog.logDebug("DODO", "Yes Song Available");
                        DebugLog.logDebug("DODO", "Yes Anim Available");
                    }
                } else {
                    DebugLog.logDebug("DODO", "Song Is Not Full downloaded");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Reached only when the animation was the only download this run, since the chain after a song
     * goes through onSongDownloadResult instead.
     */
    public void onAnimDownloadResult(boolean DoesTimeOut, boolean isFullFile) {
        DebugLog.logDebug("DODO", "Anim DoesTimeOut = " + DoesTimeOut);

        if (DoesTimeOut) {
            UnityPlayerActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Slow intetnet connection", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            DebugLog.logDebug("DODO", "Anim isFullFile = " + isFullFile);
        }
    }

    public void downloadAnim() {

        // Marks the animation as the last download so that doInBackground dispatches to
        // onAnimDownloadResult when nothing else ran.
        songRunning = false;
        animRunning = true;

        // Used only for logging.
        String animUrl = String.valueOf(info.getBundleUrl());
        String animOutFileName = info.getBundleFileName();

        DebugLog.logDebug("DODO", "*******************");
        DebugLog.logDebug("DODO", "AnimAddr = " + animUrl);
        DebugLog.logDebug("DODO", "AnimDisplayName = " + animOutFileName);
        DebugLog.logDebug("DODO", "*******************");

        InputStream animInput = null;
        OutputStream animOutput = null;
        try {

            // URL of the animation file
            URL myFileAnimUrl = info.getBundleUrl();
            //Create a connection
            URLConnection ucon = myFileAnimUrl.openConnection();

            //Connect
            ucon.connect();
            // This connection only opens and connects; the data comes from the separate OkHttp
            // request below, so a failure to connect ends the method before the file is opened.
            DebugLog.logDebug("DODO", "After connection");

            // The expected size, not the server's Content-Length, decides the total and the resume
            // point.
            animOnlineSize = info.getBundleSize();

            DebugLog.logDebug("DODO", "online_size = " + animOnlineSize);


            DebugLog.logDebug("DODO", "AnimOutFile = " + info.getBundleFile().getAbsolutePath());
            // File.length() returns 0 for a missing file, which turns resuming off.
            animDownloadedSize = info.getBundleFile().length();

            DebugLog.logDebug("REE", "online_size = " + animOnlineSize);
            DebugLog.logDebug("REE", "downloadedSize = " + animDownloadedSize);

            // resume a partially downloaded file
            boolean isResume = animDownloadedSize > 0 && animDownloadedSize < animOnlineSize;

            // For example, with an expected 5000 bytes and 2000 on disk, the header is
            // bytes=2000-, the file opens in append mode and count starts at 2000. A length of 0,
            // or 5000 or more, sends no Range and truncates the file.
            Request.Builder newRequestBuilder = new Request.Builder();
            if (isResume)
                newRequestBuilder.addHeader("Range", "bytes=" + String.valueOf(animDownloadedSize) + "-");

            newRequestBuilder.url(info.getBundleUrl());
            Request newRequest = newRequestBuilder.build();
            ResponseBody response = new ThemeRepository().buildHttpClient().newCall(newRequest).execute().body();

            response.contentLength();

            // create a File object for the output file
            File animOutFile = new File(info.getBundleFile().getAbsolutePath());
            // read the response body
            animInput = new BufferedInputStream(response.byteStream());
            // and create an output stream to save the file
            DebugLog.logDebug("REE", "isResume = " + isResume);
            // Appending keeps the bytes already on disk; without resuming, the file is truncated
            // and written from the start.
            animOutput = isResume ? new FileOutputStream(animOutFile, true) : new FileOutputStream(animOutFile, false);

            byte[] data = new byte[1024];

            // The total is the expected size from the request, not the response length, so on a
            // resumed download count starts at the bytes already on disk.
            long total = animOnlineSize;
            long count = isResume ? animDownloadedSize : 0;
            int length;

            // The loop stops at end of stream or on cancellation; a cancelled run leaves a partial
            // file that the next run resumes.
            while ((length = animInput.read(data)) != -1 && !isCancelled()) {

                count += length;

                // with a song download before it, the animation fills the second half of the progress
                if (progressScale == 50) {
                    // With a total of 2000 and a count of 1000, this publishes 1000*50/2000+50 =
                    // 75; the other branch publishes 3000*100/5000 = 60 for a count of 3000 out of
                    // 5000. A total of 0 throws ArithmeticException, which the last catch turns
                    // into a failure.
                    publishProgress(new String[]{("") + (int) ((count * progressScale) / total + 50L)});
                } else
                    publishProgress(new String[]{("") + (int) ((count * progressScale) / total)});

                // writing data to file
                animOutput.write(data, 0, length);
            }

            // flushing output
            animOutput.flush();

            // closing streams
            animOutput.close();
            // The finally block closes both streams again, which covers an exception thrown
            // mid-loop.
            animInput.close();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            animFailed = true;
            DebugLog.logError("ERR", "[T Out] ERR = " + e.getMessage());
        } catch (IOException isex) {
            // Covers I/O failures other than timeouts, such as refused connections or failed
            // writes.
            animFailed = true;
            isex.printStackTrace();
            DebugLog.logError("ERR", "IOException ERR = " + isex.getMessage());
            DebugLog.logError("ERR", "IOException ERR Cause= " + isex.getCause());

        } catch (Exception e) {

            // Catches everything else, including runtime exceptions from the progress arithmetic
            // or from the request.
            animFailed = true;
            e.printStackTrace();
            DebugLog.logError("ERR", "ERR = " + e.getMessage());

        } finally {
            // closes what a failure left open (closing again does nothing)
            try {
                if (animOutput != null) animOutput.close();
                if (animInput != null) animInput.close();
            } catch (IOException ignored) {
            }
        }

        // A failed download returns without touching animAvailable, so it keeps its earlier value.
        if (animFailed)
            return;

        // The length is read again after writing, so a cancelled or short stream leaves the
        // animation unavailable.
        animDownloadedSize = info.getBundleFile().length();

        // A non-empty file of at least the expected size counts as available; an empty or partial
        // one does not.
        if (animDownloadedSize > 0 && animDownloadedSize >= animOnlineSize) {
            // Announces the finished file to the media scanner.
            this.animAvailable = true;
            scanMediaFile(info.getBundleFile().getAbsolutePath(), info.getBundleFile().getName());
        } else {
            this.animAvailable = false;
        }
    }

    public void downloadSong() {
        // Clearing animRunning makes doInBackground dispatch to onSongDownloadResult afterwards.
        songRunning = true;
        animRunning = false;

        // Concatenating with an empty string makes a null value log as "null"; these strings are
        // used only for logging.
        String musicURL = "" + info.getSongUrl();
        String musicOutFileName = "" + info.getSongFileName();

        DebugLog.logDebug("DODO", "*******************");
        DebugLog.logDebug("DODO", "SongAddr = " + musicURL);
        DebugLog.logDebug("DODO", "SongDisplayName = " + musicOutFileName);
        DebugLog.logDebug("DODO", "*******************");

        InputStream musicInput = null;
        OutputStream musicOutput = null;
        try {

            // URL of the song file
            URL myFileSongUrl = info.getSongUrl();
            //Create a connection
            URLConnection ucon = myFileSongUrl.openConnection();
            //Connect
            ucon.connect();
            DebugLog.logDebug("DODO", "After connection");

            // As with the animation, the expected size comes from the request.
            songOnlineSize = info.getSongSize();

            DebugLog.logDebug("DODO", "online_size = " + songOnlineSize);


            DebugLog.logDebug("DODO", "MusicOutFile = " + info.getSongFile().getAbsolutePath());
            songDownloadedSize = info.getSongFile().length();

            DebugLog.logDebug("REE", "online_song_size = " + songOnlineSize);
            DebugLog.logDebug("REE", "downloaded_song_size = " + songDownloadedSize);

            // resume a partially downloaded file
            boolean isResume = songDownloadedSize > 0 && songDownloadedSize < songOnlineSize;

            // Same resume rule as the animation: 0 < size on disk < expected sends bytes=N- and
            // appends; otherwise the file is rewritten.
            Request.Builder newRequestBuilder = new Request.Builder();
            if (isResume)
                newRequestBuilder.addHeader("Range", "bytes=" + String.valueOf(songDownloadedSize) + "-");
            newRequestBuilder.url(info.getSongUrl());
            Request newRequest = newRequestBuilder.build();
            ResponseBody response = new ThemeRepository().buildHttpClient().newCall(newRequest).execute().body();
            response.contentLength();


            // create a File object for the output file
            File musicOutFile = new File(info.getSongFile().getAbsolutePath());

            // Get an input stream to read the response body.
            musicInput = new BufferedInputStream(response.byteStream());
            // and create an output stream to save the file
            DebugLog.logDebug("REE", "isResume = " + isResume);
            // Append mode keeps the resumed prefix; otherwise the file is truncated.
            musicOutput = isResume ? new FileOutputStream(musicOutFile, true) : new FileOutputStream(musicOutFile, false);

            byte[] data = new byte[1024];

            long total = songOnlineSize;
            // Resuming counts the bytes already on disk, so progress continues from where it
            // stopped.
            long count = isResume ? songDownloadedSize : 0;
            int length;

            while ((length = musicInput.read(data)) != -1 && !isCancelled()) {

                count += length;

                // With a scale of 50 the song ends at half the bar; for example, 2000 of 2000
                // bytes gives 2000*50/2000 = 50.
                publishProgress(new String[]{("") + (int) ((count * progressScale) / total)});

                // writing data to file
                musicOutput.write(data, 0, length);
            }

            // flushing output
            musicOutput.flush();
            // closing Stream 
            musicOutput.close();
            musicInput.close();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            songFailed = true;
            DebugLog.logError("ERR", "[T Out] ERR = " + e.getMessage());
        } catch (Exception e) {
            // A single catch covers all other exceptions, including IOException.
            songFailed = true;
            e.printStackTrace();
            DebugLog.logError("ERR", "ERR = " + e.getMessage());
        } finally {
            // closes what a failure left open (closing again does nothing)
            try {
                if (musicOutput != null) musicOutput.close();
                if (musicInput != null) musicInput.close();
            } catch (IOException ignored) {
            }
        }

        // On failure songAvailable keeps its prior value, and onSongDownloadResult then shows the
        // toast.
        if (songFailed)
            return;

        // The completeness check uses the length actually on disk after the write.
        songDownloadedSize = info.getSongFile().length();

        // Same completeness rule as the animation: only a non-empty file of at least the expected
        // size counts as available.
        if (songDownloadedSize > 0 && songDownloadedSize >= songOnlineSize) {
            this.songAvailable = true;
            String musicOutFileFullPath = info.getSongFile().getAbsolutePath();
            String musicFileName = info.getSongFile().getName();
            long fileSize = info.getSongFile().length();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, musicOutFileFullPath);
            values.put(MediaStore.MediaColumns.TITLE, musicFileName);
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, "ffmpegGame");
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            // Sends the song to the media scanner so that it appears in the device's media
            // listings.
            scanMediaFile(musicOutFileFullPath, musicFileName);
        } else {
            this.songAvailable = false;
        }
    }

    public void scanMediaFile(String path, String name) {
        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        connectScanner(path);
    }

    /**
     * Each call replaces the shared scanner field; the callbacks use their own connection, so each
     * scans its path and disconnects it.
     */
    public synchronized void connectScanner(final String path) {
        // A one-element array lets the anonymous client reach the connection built in the same
        // statement, since a local variable could not be referenced inside its own initializer.
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        scanner = connection[0] = new MediaScannerConnection(this.context, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                try {
                    // A null MIME type makes the scanner infer the type from the file extension.
                    connection[0].scanFile(path, null);
                } catch (IllegalStateException e) {
                    DebugLog.logError("ERR", "ISe Msg = " + e.getMessage());
                    DebugLog.logError("ERR", "ISe Cause = " + e.getCause());
                } catch (Exception e) {
                    DebugLog.logError("ERR", "Msg = " + e.getMessage());
                    DebugLog.logError("ERR", "Cause = " + e.getCause());
                }
            }

            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                // Disconnects only when the completed scan is for the path this connection
                // requested.
                if (scannedPath.equals(path)) {
                    connection[0].disconnect();
                }
            }
        });
        // connect() returns immediately; scanning starts later in onMediaScannerConnected.
        scanner.connect();
    }
}
