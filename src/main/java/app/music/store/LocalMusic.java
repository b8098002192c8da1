package app.music.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled songs of the DEFAULT tab: the mp3 files of the assets root, copied once into the
 * app's files folder.
 */
public class LocalMusic {
    public LoadingThread loader;
    /**
     * Bound to the Looper of the thread that builds this object, so it must be built on a thread
     * that has one, such as the main thread.
     */
    public Handler handler = new Handler();

    public static File filesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * True once any mp3 has been copied, so the copy runs on the first start only.
     */
    public static boolean hasMp3Files(Context context) {
        // listFiles returns null when the folder cannot be read, which counts as no mp3 files.
        File[] files = filesDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Case-sensitive: a name ending in .MP3 does not count.
                if (file.getName().endsWith(".mp3")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void copyAssetToFiles(Context context, String assetName, String targetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            // Overwrites any existing file of that name.
            OutputStream out = new FileOutputStream(new File(filesDir(context), targetName));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to handler to show or hide the loading dialog on the UI thread; set showing first,
     * then post.
     */
    public class LoadingThread implements Runnable {
        public ProgressDialog dialog;
        public boolean showing = false;

        public LoadingThread(Context context) {
            dialog = new ProgressDialog(context);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading music...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        @Override
        public void run() {
            // showing is read when the runnable runs, not when it was posted, so the last
            // setShowing before the run decides.
            if (showing) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }
}
