package app.music.listener;

/**
 * Forwards DownloadListener events to a Callback. Each call does nothing while no callback is set;
 * onStart and onProgress map to onThemeDownloadStart and onThemeDownloadProgress.
 */
public class DownloadListenerProxy implements DownloadListener {

	public Callback listener;

	public interface Callback {
		void onThemeDownloadStart(String url);

		void onThemeDownloadProgress(int position, String url, float progress);

		void onComplete(int position, String url, String path);

		void onFinish(String url);

	}

	@Override
	public void onStart(String url) {
		if (listener != null) {
			listener.onThemeDownloadStart(url);
		}
	}

	@Override
	public void onProgress(int position, String url, float progress) {
		if (listener != null) {
			listener.onThemeDownloadProgress(position, url, progress);
		}
	}

	@Override
	public void onComplete(int position, String url, String path) {
		if (listener != null) {
			listener.onComplete(position, url, path);
		}
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	@Override
	public void onFinish(final String url) {
		if (listener != null) {
			listener.onFinish(url);
		}

	}

}
