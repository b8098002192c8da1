package app.music.store;

/**
 * One row of the music picker. artist is the file name shown, title the local path (null while
 * the song is only on the server), note the download url, duration the size in bytes.
 */
public class Song {
    public String artist;
    public String title;
    public String note;
    /**
     * Set when the song's download has finished and it can be chosen.
     */
    public boolean selected = false;
    /**
     * Set while the song's download runs.
     */
    public boolean playing = false;
    public long duration = 0;

    public String getTitle() {
        return title;
    }
}
