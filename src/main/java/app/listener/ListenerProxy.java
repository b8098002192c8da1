/*
 * Adapts DownloadListener callbacks to the nested Listener interface. reportProgress and
 * reportResult are renamed to onProgress and onResult, and onStart and onError pass through
 * unchanged. The target is set through setListener or the public field, and every callback is
 * dropped while it is null.
 */
package app.listener;

public class ListenerProxy implements DownloadListener {
    public Listener listener = null;

    @Override
    public void reportProgress(int category, String url, float progress) {
        if (listener != null) {
            listener.onProgress(category, url, progress);
        }
    }

    @Override
    public void reportResult(int category, String url, String newPath) {
        if (listener != null) {
            listener.onResult(category, url, newPath);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(String url) {
        if(listener != null){
            listener.onStart(url);
        }
    }

    @Override
    public void onError(String error) {
        if(listener != null){
            listener.onError(error);
        }
    }

    /**
     * Receiver for the forwarded events; each method takes the same arguments as the matching
     * DownloadListener call.
     */
    public interface Listener {
        void onStart(String url);
        void onResult(int category, String url, String newPath);
        void onProgress(int category, String url, float progress);
        void onError(String error);
    }
}
