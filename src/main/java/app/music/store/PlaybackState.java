package app.music.store;

/**
 * Progress model of a song download, kept in AdManager.songProgress until the download ends. The
 * fields are copied into a Song when its category is listed again meanwhile.
 */
public class PlaybackState {
    // download url
    public String details;
    // read as Song.selected
    public boolean path = false;
    // read as Song.playing
    public boolean name = false;
    // size in bytes, read as Song.duration
    public long uri = 0;
}
