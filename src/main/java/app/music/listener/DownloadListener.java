package app.music.listener;

/**
 * Callbacks for the lifecycle of a theme download, keyed by its download url.
 */
public interface DownloadListener {
	void onStart(String trackId);

	void onProgress(int strategy, String trackId, float progress);

	void onComplete(int strategy, String trackId, String path);

	void onFinish(String trackId);

}
