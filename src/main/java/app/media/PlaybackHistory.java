package app.media;

import android.content.Context;

import app.util.PreferenceHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Last playback positions and played marks per video key, kept in the app's preferences.
 */
public class PlaybackHistory {
    private static final String POSITION_PREFIX = "video_position_";
    private static final String PLAYED_PREFIX = "video_played_";

    public static void savePosition(Context context, int positionMs, String key) {
        // The key is appended to the prefix as given, so two videos that share a key share one
        // position.
        PreferenceHelper.getSlideshowPrefs(context).putInt(POSITION_PREFIX + key, positionMs);
    }

    public static void markPlayed(Context context, Boolean played, String key) {
        PreferenceHelper.getSlideshowPrefs(context).putBoolean(PLAYED_PREFIX + key, played);
    }

    /**
     * Returns -1 when no position was saved for the key.
     */
    public static long getSavedPosition(Context context, String key) {
        // Stored as an int and widened to long, which limits positions to about 24.8 days of
        // milliseconds.
        return PreferenceHelper.getSlideshowPrefs(context).getInt(POSITION_PREFIX + key, -1);
    }

    /**
     * One "name=value" line per saved position and played mark, sorted by name, e.g.
     * "video_position_12=3400".
     */
    public static String getHistoryInfo(Context context) {
        StringBuilder info = new StringBuilder();
        // The TreeMap copy orders lines by key, so every video_played_ line comes before every
        // video_position_ line ('l' sorts before 'o').
        for (Map.Entry<String, ?> entry : new TreeMap<>(PreferenceHelper.getSlideshowPrefs(context).prefs.getAll()).entrySet()) {
            if (entry.getKey().startsWith(POSITION_PREFIX) || entry.getKey().startsWith(PLAYED_PREFIX)) {
                info.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        return info.toString();
    }
}
