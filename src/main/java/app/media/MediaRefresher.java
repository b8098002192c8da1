package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Keeps the media index in step with files the app plays or writes.
 */
public class MediaRefresher {

    /**
     * Asks the media scanner to (re)index the file.
     */
    public static void refresh(Context context, File file) {
        // Returns at once; a null MIME type lets the scanner go by the file extension.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
