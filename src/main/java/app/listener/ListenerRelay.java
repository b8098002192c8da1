package app.listener;

/**
 * Holds one DownloadListener and forwards to it, so senders need not check for null themselves.
 */
public class ListenerRelay {

    /**
     * Null until setListener is called; all notify and report calls are no-ops while it is null.
     */
    public DownloadListener listener = null;

    public ListenerRelay() {
    }

    public void reportProgress(int category, String key, float progress) {
        if (listener != null) {
            listener.reportProgress(category, key, progress);
        }
    }

    public void reportResult(int category, String key, String newPath) {
        if (listener != null) {
            listener.reportResult(category, key, newPath);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void notifyError(String key) {
        if(listener != null){
           listener.onError(key);
        }
    }

    public void notifyStart(String key) {
        if(listener != null){
            listener.onStart(key);
        }
    }
}
