package app.download;

import android.os.AsyncTask;

/**
 * Base of the download tasks: an AsyncTask whose subclasses override the plain hooks. The download
 * services call execute from their worker thread, so onPreExecute runs there; progress and the
 * result are still delivered on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Publishes progress from doInBackground, as publishProgress does.
     */
    public void updateProgress(Progress... values) {
        // publishProgress is protected final in AsyncTask; this public wrapper lets code outside
        // the subclass report progress too.
        publishProgress(values);
    }
}
