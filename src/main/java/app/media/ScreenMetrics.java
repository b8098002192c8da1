package app.media;

import android.content.Context;

/**
 * Size of the display in pixels, in its current orientation.
 */
public class ScreenMetrics {

    public static int getWidth(Context context) {
        // Changes with rotation, so a cached value goes stale after a configuration change.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
