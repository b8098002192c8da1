/* Stand-in for the ad SDK's ad listener: closed, failed and loaded callbacks, all empty; the stand-in never calls them. */
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad failed to load with the given code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
