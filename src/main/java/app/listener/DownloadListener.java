package app.listener;

/**
 * Callback contract for download events; categoryIdx identifies which category list the song
 * belongs to.
 */
public interface DownloadListener {

    void reportProgress(int categoryIdx, String key, float progress);

    void reportResult(int categoryIdx, String key, String newPath);

    void onStart(String key);

    void onError(String key);
}
