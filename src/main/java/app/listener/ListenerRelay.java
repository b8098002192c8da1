/*
 * Forwards progress, result, start and error events to one DownloadListener held in a public
 * field. Every call is dropped while that field is null, so events reported before setListener
 * runs are lost.
 */
package app.listener;

public class ListenerRelay {

    public DownloadListener listener = null;

    public ListenerRelay() {
    }

    public void reportProgress(int category, String url, float prg) {
        if (listener != null) {
            listener.reportProgress(category, url, prg);
        }
    }

    public void reportResult(int category, String url, String newPath) {
        if (listener != null) {
            listener.reportResult(category, url, newPath);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * notifyError and notifyStart map to the listener's onError and onStart.
     */
    public void notifyError(String error) {
        if(listener != null){
           listener.onError(error);
        }
    }

    public void notifyStart(String url) {
        if(listener != null){
            listener.onStart(url);
        }
    }
}
