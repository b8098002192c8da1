package app.music.listener;

/**
 * Holds one DownloadListener; every notify call is a no-op until setListener has been given a
 * non-null listener.
 */
public class ListenerDispatcher {

	public DownloadListener listener;

	public void notifyStart(String url) {
		if (listener != null) {
			listener.onStart(url);
		}
	}

	public void notifyProgress(int position, String url, float progress) {
		if (listener != null) {
			listener.onProgress(position, url, progress);
		}
	}

	public void notifyComplete(int position, String url, String path) {
		if (listener != null) {
			listener.onComplete(position, url, path);
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void notifyFinish(final String url) {
		if (listener != null) {
			listener.onFinish(url);
		}

	}

}
