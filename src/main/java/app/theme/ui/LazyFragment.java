package app.theme.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Defers onLazyLoad until the fragment is both created and visible, and reports visibility changes
 * through onUserVisible.
 */
public abstract class LazyFragment extends Fragment {
    /**
     * True after creation or after onDestroy(); cleared once onLazyLoad has run, so the load happens once
     * per cycle.
     */
    public boolean pendingLoad;

    public boolean isReattached;
    /**
     * Set when the page was reported visible; lets onUserVisible(false) fire only after a matching
     * true.
     */
    public boolean reportedVisible;
    public View rootView;

    public void onLazyLoad() {
    }

    public void onUserVisible(boolean visible) {
    }

    /**
     * Called from onCreate() and onDestroy() so a recreated view loads again and records its new root.
     */
    public final void resetState() {
        this.pendingLoad = true;
        this.reportedVisible = false;
        this.rootView = null;
        this.isReattached = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Only the first view after a reset is recorded; later calls reuse rootView.
        if (this.rootView == null) {
            this.rootView = view;
            if (getUserVisibleHint()) {
                if (this.pendingLoad) {
                    onLazyLoad();
                    this.pendingLoad = false;
                }
                onUserVisible(true);
                this.reportedVisible = true;
            }
        }
        // After a reset isReattached is true, so the stored rootView is passed up in place of the
        // new view.
        super.onViewCreated(this.isReattached ? this.rootView : view, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        resetState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // Visibility changes before the view exists are ignored; the getUserVisibleHint() check in
        // onViewCreated covers that case.
        if (this.rootView != null) {
            if (this.pendingLoad && z) {
                onLazyLoad();
                this.pendingLoad = false;
            }
            if (z) {
                onUserVisible(true);
                this.reportedVisible = true;
            } else if (this.reportedVisible) {
                this.reportedVisible = false;
                onUserVisible(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
