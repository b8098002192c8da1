/*
 * Lays out a RecyclerView horizontally and, after each layout and each horizontal scroll, shrinks
 * and fades each child according to its distance from the view's centre. When scrolling stops, the
 * child with the largest scale is passed to the listener.
 */
package com.galretec.lyriq.support;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {


    public float shrinkFactor = 0.66f;
    /**
     * This fraction of half the width is the distance at which shrinking stops growing.
     */
    public float scaleRangeRatio = 0.9f;
    public boolean fadeEnabled = true;
    public OnItemCenteredListener listener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public final void scaleChildrenByDistance() {
        // Example: width 1000 gives center 500 and range 450; a child centred at 725 lies 225 away
        // and gets 1 - 0.66 * 0.5 = 0.67, and any child 450 or more away gets 0.34.
        final float minDisplacementToApply = getWidth() / 2f * scaleRangeRatio;
        final float center = getWidth() / 2.0f;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float characterDisplacementFromCenter = Math.abs(center - childCenter);
            //1 at mid, falling to 1 - shrinkFactor at the edge of the range
            float score = shrinkFactor * -1.0f * Math.min(minDisplacementToApply, characterDisplacementFromCenter) / minDisplacementToApply + 1.0f;

            child.setScaleX(score);
            child.setScaleY(score);

            if (fadeEnabled) {
                child.setAlpha(score);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        int orientation = getOrientation();
        // A vertical layout moves nothing horizontally, and its children keep their last scale.
        if (orientation == VERTICAL) {
            return 0;
        } else {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            scaleChildrenByDistance();
            return scrolled;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildrenByDistance();
    }

    public interface OnItemCenteredListener {
        void onItemCentered(View view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // The scale was set by scaleChildrenByDistance, so the largest scaleY marks the child
        // nearest the centre; on a tie the earlier child wins.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            int centeredIndex = 0;
            float maxval = 0;

            for (int i = 0; i < getChildCount(); i++) {
                if (maxval < getChildAt(i).getScaleY()) {
                    maxval = getChildAt(i).getScaleY();
                    centeredIndex = i;
                }
            }
            listener.onItemCentered(getChildAt(centeredIndex));
        }
    }
}
