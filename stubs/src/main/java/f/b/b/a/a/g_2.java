/* Stand-in for the ad SDK's banner view: an empty view that never loads an ad and shows nothing. */
package f.b.b.a.a;

import android.content.Context;
import android.view.View;

public class g_2 extends View {
    private String adUnitId;
    private e_2 adSize;

    public g_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    /** Takes no room: there is never an ad to show. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Loads an ad: none ever arrives. */
    public void a(d_2 request) {
    }
}
