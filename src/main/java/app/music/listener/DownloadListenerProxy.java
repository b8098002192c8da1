package app.music.listener;

/**
 * Forwards DownloadListener events to a Callback. Each call does nothing while no callback is set;
 * onStart and onProgress map to onThemeDownloadStart and onThemeDownloadProgress.
 */
public class DownloadListenerProxy implements DownloadListener {

	public Callback listener;

	public interface Callback {
		void onThemeDownloadStart(String trackId);

		void onThemeDownloadProgress(int strategy, String trackId, float progress);

		void onComplete(int strategy, String trackId, String path);

		void onFinish(String string);

	}

	@Override
	public void onStart(String trackId) {
		if (listener != null) {
			listener.onThemeDownloadStart(trackId);
		}
	}

	@Override
	public void onProgress(int strategy, String trackId, float progress) {
		if (listener != null) {
			listener.onThemeDownloadProgress(strategy, trackId, progress);
		}
	}

	@Override
	public void onComplete(int strategy, String trackId, String path) {
		if (listener != null) {
			listener.onComplete(strategy, trackId, path);
		}
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	@Override
	public void onFinish(final String trackId) {
		if (listener != null) {
			listener.onFinish(trackId);
		}

	}

}
