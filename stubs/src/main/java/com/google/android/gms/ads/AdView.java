/* Stand-in for the ad SDK's banner view: an empty view that never loads an ad and shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Takes no room: there is never an ad to show. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The set ad size is ignored, unlike the SDK.
        setMeasuredDimension(0, 0);
    }

    /** Loads an ad: none ever arrives. */
    public void loadAd(AdRequest request) {
    }
}
