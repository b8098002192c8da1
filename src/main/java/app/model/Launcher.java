package app.model;

import android.content.Context;
import android.os.AsyncTask;

import app.download.HttpClient;
import app.download.ThemeRepository;
import config.AppConfig;

/**
 * Static helpers that check connectivity and queue tasks.
 */
public class Launcher {


    public static Context getAppContext() {
        return context;
    }

    /**
     * One static context shared by every launch; each call replaces it.
     */
    public static Context context;

    /**
     * Stores the context and, if both connectivity checks pass, queues the task with the configured url.
     *
     * @param task the task type
     */
    public static void launchTask(int task, Context context) {

        // Stored before the task runs so that both connectivity checks read this context through
        // getAppContext.
        Launcher.context = context;

        AsyncTask<Void, Void, Void> jobTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {

                ThemeRepository ts = new ThemeRepository();
                // Runs on the calling thread; a failed check cancels the task before
                // doInBackground.
                boolean conn = ts.checkConnectivity(getAppContext(), true);

                if (!conn) {
                    cancel(true);
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                ThemeRepository ts = new ThemeRepository();
                // Checked again in the background with false as the second argument, so
                // connectivity can still prevent queueing.
                boolean conn = ts.checkConnectivity(getAppContext(), false);

                if (conn) {

                    // Always uses the configured base url; no url is passed in.
                    queueTask(task, AppConfig.baseUrl);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
            }
        };

        // Runs the task once; an AsyncTask instance cannot be executed twice.
        jobTask.execute();
    }

    /**
     * Passes the url and task type to a new HttpClient.
     */
    public static void queueTask(int taskType, String url) {
        // A new client is made for every call, with the last request argument fixed at 0.
        HttpClient client = new HttpClient();
        client.request(url, taskType, 0);
    }
}
