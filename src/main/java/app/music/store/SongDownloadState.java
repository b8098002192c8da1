package app.music.store;

/**
 * Progress model of a song download, kept in AdManager.songProgress until the download ends. The
 * fields are copied into a Song when its category is listed again meanwhile.
 */
public class SongDownloadState {
    // download url
    public String url;
    // read as Song.downloaded
    public boolean downloaded = false;
    // read as Song.downloading
    public boolean downloading = false;
    // size in bytes, read as Song.size
    public long size = 0;
}
