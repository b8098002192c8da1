package app.music.listener;

/**
 * Callbacks for the lifecycle of a theme download, keyed by its download url.
 */
public interface DownloadListener {
	void onStart(String url);

	void onProgress(int position, String url, float progress);

	void onComplete(int position, String url, String path);

	void onFinish(String url);

}
