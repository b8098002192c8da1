/*
 * Relays download events to one DownloadListener set through setListener. Each notify method
 * forwards its arguments unchanged to the matching callback, and does nothing while no listener is
 * set.
 */
package app.music.listener;

public class ListenerDispatcher {

	public DownloadListener listener;

	public void notifyStart(String trackId) {
		if (listener != null) {
			listener.onStart(trackId);
		}
	}

	public void notifyProgress(int strategy, String trackId, float progress) {
		if (listener != null) {
			listener.onProgress(strategy, trackId, progress);
		}
	}

	public void notifyComplete(int strategy, String trackId, String path) {
		if (listener != null) {
			listener.onComplete(strategy, trackId, path);
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void notifyFinish(final String trackId) {
		if (listener != null) {
			listener.onFinish(trackId);
		}

	}

}
