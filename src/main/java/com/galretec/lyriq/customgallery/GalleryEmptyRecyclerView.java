/*
 * Makes a RecyclerView that swaps visibility with a separate empty view according to its adapter's
 * item count. An observer attached to the current adapter updates the visibility on change, insert
 * and remove, and setAdapter moves that observer from the old adapter to the new one.
 */
package com.galretec.lyriq.customgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryEmptyRecyclerView extends RecyclerView {

    /**
     * May stay null, in which case the observer changes no visibility.
     */
    public View emptyView;


    public GalleryEmptyRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryEmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryEmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // shows the empty view instead of the list while the adapter has no items
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    GalleryEmptyRecyclerView.this.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(GONE);
                    GalleryEmptyRecyclerView.this.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaching from the old adapter keeps its later notifications from toggling this view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);


        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Syncs visibility with the new adapter's current count right away, and does nothing when
        // the adapter or empty view is null.
        dataObserver.onChanged();
    }

    /**
     * This does not refresh visibility, so set the empty view before setAdapter or before the next
     * adapter notification.
     */
    public void setEmptyView(View emptyView) {

        this.emptyView = emptyView;
    }
}
