/* Stand-in for the ad SDK's entry point (package and names as the app calls them): initialising and setting the request configuration do nothing. */
package f.b.b.a.a;

import android.content.Context;

public class l {
    public static void a(Context context) {
    }

    public static void a(o configuration) {
    }
}
