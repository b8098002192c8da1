/* Stand-in for the ad SDK's adaptive banner size: a width in dp with the usual banner height of 50 dp. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    /**
     * The context is ignored and the height is fixed at 50 dp, unlike the ad SDK, which derives it
     * from the device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }

    /** Height in pixels. */
    public int getHeightInPixels(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
