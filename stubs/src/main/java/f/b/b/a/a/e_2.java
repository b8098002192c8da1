/* Stand-in for the ad SDK's adaptive banner size: a width in dp with the usual banner height of 50 dp. */
package f.b.b.a.a;

import android.content.Context;

public class e_2 {
    private final int widthDp;

    private e_2(int widthDp) {
        this.widthDp = widthDp;
    }

    public static e_2 a(Context context, int widthDp) {
        return new e_2(widthDp);
    }

    /** Height in pixels. */
    public int a(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
