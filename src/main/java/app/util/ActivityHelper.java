package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

/**
 * Window and font set-up shared by the app's screens.
 */
public class ActivityHelper {

    /**
     * Runs before super.onCreate: the screens draw their own toolbars, so the window has no title.
     */
    public static void setupWindow(Activity activity) {
        // Android throws if a window feature is requested after content is set, so this must come
        // before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // the bundled medium font, as the screens' own applyFont methods set it
    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
    }
}
