package app.ffmpeg;

import android.content.Context;

/**
 * Where the ffmpeg program is: the system property "app.ffmpeg", else Debian's ffmpeg.
 */
public class FfmpegHelper {
    public static final String DEFAULT_PATH = "/usr/bin/ffmpeg";

    /**
     * context is not read; a set property always wins over DEFAULT_PATH.
     */
    public static String getFfmpegPath(Context context) {
        return System.getProperty("app.ffmpeg", DEFAULT_PATH);
    }
}
