package com.commit451.scriminsetslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still changes pages.
 */
public class ScrollableViewPager extends ViewPager {
    /**
     * True by default, so the pager swipes like a plain ViewPager until switched off.
     */
    public boolean canScroll = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        // Read on each touch event, so a change applies from the next event on.
        this.canScroll = canScroll;
    }

    // with scrolling off the pager neither takes nor handles touches, so the pages keep them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }
}
