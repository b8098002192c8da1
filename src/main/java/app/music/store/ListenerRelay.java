package app.music.store;

/**
 * Channel of the song downloads: holds one Listener and forwards the progress and the finished
 * path of a download to it. Every report is dropped while no listener is set.
 */
public class ListenerRelay {

    /**
     * The last listener set wins, and setting null stops delivery.
     */
    public Listener listener = null;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * SongTask calls this from onProgressUpdate on the main thread, so the listener runs there
     * too.
     */
    public void reportProgress(int category, String url, float progress) {
        if (listener != null) {
            listener.onSongProgress(category, url, progress);
        }
    }

    public void reportResult(int category, String url, String newPath) {
        if (listener != null) {
            listener.onSongDownloaded(category, url, newPath);
        }
    }

    /**
     * Receiver side, keyed by the tab index of the song's category and the song's download url.
     */
    public interface Listener {
        void onSongDownloaded(int tabIndex, String url, String path);

        void onSongProgress(int tabIndex, String url, float progress);
    }
}
