package app.music.store;

/**
 * One row of the music picker. name is the file name shown, path the local path (null while
 * the song is only on the server), url the download url, size the size in bytes.
 */
public class Song {
    public String name;
    public String path;
    /**
     * Matches SongDownloadState.url and the urls in UrlStore, which key a download's state and
     * progress.
     */
    public String url;
    /**
     * Set when the song's download has finished and it can be chosen.
     */
    public boolean downloaded = false;
    /**
     * Set while the song's download runs.
     */
    public boolean downloading = false;
    public long size = 0;

    public String getPath() {
        return path;
    }
}
