/* Stand-in for the ad SDK's interstitial ad: it never has an ad, so it is never ready and never shows. */
package f.b.b.a.a;

import android.content.Context;

public class j_2 {
    private String adUnitId;
    private b listener;

    public j_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad: none ever arrives, and the listener is not called. */
    public void a(d_2 request) {
    }

    /** Sets the listener. */
    public void a(b listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the ad: there is none to show. */
    public void c() {
    }
}
