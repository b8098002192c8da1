package app.listener;

/**
 * Forwards DownloadListener calls to a nested Listener, renaming reportProgress/reportResult to
 * onProgress/onResult.
 */
public class ListenerProxy implements DownloadListener {
    /**
     * May stay null; every forwarding method then drops the event silently.
     */
    public Listener listener = null;

    @Override
    public void reportProgress(int category, String key, float progress) {
        if (listener != null) {
            listener.onProgress(category, key, progress);
        }
    }

    @Override
    public void reportResult(int category, String key, String newPath) {
        if (listener != null) {
            listener.onResult(category, key, newPath);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(String key) {
        if(listener != null){
            listener.onStart(key);
        }
    }

    @Override
    public void onError(String key) {
        if(listener != null){
            listener.onError(key);
        }
    }

    /**
     * Receiver side of the proxy; set through setListener, which may be called with null to
     * detach.
     */
    public interface Listener {
        void onStart(String key);
        void onResult(int category, String key, String newPath);
        void onProgress(int category, String key, float progress);
        void onError(String key);
    }
}
