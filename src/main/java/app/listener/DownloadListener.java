/*
 * Callback contract for downloads: per-category progress and result for a source URI, plus start
 * and error notices.
 */
package app.listener;

public interface DownloadListener {

    void reportProgress(int categoryIdx, String currentSongDownloadUri, float progress);

    void reportResult(int categoryIdx, String currentSongDownloadUri, String songNewAddress);

    void onStart(String url);

    void onError(String error);
}
