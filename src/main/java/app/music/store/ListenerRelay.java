package app.music.store;

/**
 * Channel of the song downloads: holds one Listener and forwards the progress and the finished
 * path of a download to it. Every report is dropped while no listener is set.
 */
public class ListenerRelay {

    public Listener listener = null;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void reportProgress(int category, String url, float progress) {
        if (listener != null) {
            listener.onFloatEvent(category, url, progress);
        }
    }

    public void reportResult(int category, String url, String newPath) {
        if (listener != null) {
            listener.onTextEvent(category, url, newPath);
        }
    }

    /**
     * Receiver side; requestId is the tab index of the song's category and key its download url.
     */
    public interface Listener {
        void onTextEvent(int requestId, String key, String result);

        void onFloatEvent(int requestId, String key, float progress);
    }
}
