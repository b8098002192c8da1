/*
 * Makes a CardView that measures itself as the largest box of a fixed aspect ratio that fits the
 * space its parent offers. The ratio comes from the ratioWidth and ratioHeight XML attributes,
 * which default to MyApplication's 720x480. The one-argument constructor skips attribute reading
 * and keeps 640x360.
 */
package com.galretec.lyriq.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.galretec.lyriq.application.MyApplication;
import com.quiksuper.bestvideomaker.R;
import com.ui.attrs.Styleable;

public class ScaleCardLayout extends CardView {

    public int ratioWidth = 640;
    public int ratioHeight = 360;

    public ScaleCardLayout(Context context) {
        super(context);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScaleCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {

        TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.ScaleCardLayout);

        this.ratioWidth = attributes.getInt(R.styleable.ScaleCardLayout_ratioWidth, MyApplication.defaultWidth);
        this.ratioHeight = attributes.getInt(R.styleable.ScaleCardLayout_ratioHeight, MyApplication.defaultHeight);

        attributes.recycle();
    }

    // fits the largest box of the configured aspect ratio into the available space
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For a square ratio this measures once with the width spec for both sides. Execution then
        // continues, and the exact measure at the end decides the final size.
        if (ratioHeight == ratioWidth) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        // getSize ignores the spec mode, so a spec of size 0 yields a zero-sized card.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // For example, width 1080 at 720x480 gives height 1080*480/720 = 720. If the parent allows
        // only 600, the height becomes 600 and the width 600*720/480 = 900.
        int targetHeight = (int) ((float) (parentWidth * ratioHeight) / ratioWidth);

        if (targetHeight > parentHeight) {

            targetHeight = parentHeight;
            parentWidth = (int) ((float) (targetHeight * ratioWidth) / ratioHeight);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        );
    }
}
