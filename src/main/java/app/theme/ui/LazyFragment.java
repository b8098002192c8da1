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
     * True after creation or after R(); cleared once onLazyLoad has run, so the load happens once
     * per cycle.
     */
    public boolean pendingLoad;

    public boolean isReattached;
    /**
     * Set when the page was reported visible; lets onUserVisible(false) fire only after a matching
     * true.
     */
    public boolean keepViewOnReattach;
    public View rootView;

    public void onLazyLoad() {
    }

    public void onUserVisible(boolean visible) {
    }

    /**
     * Called from c() and R() so a recreated view loads again and records its new root.
     */
    public final void resetState() {
        this.pendingLoad = true;
        this.keepViewOnReattach = false;
        this.rootView = null;
        this.isReattached = true;
    }

    @Override
    public void a(View view, Bundle bundle) {
        // Only the first view after a reset is recorded; later calls reuse rootView.
        if (this.rootView == null) {
            this.rootView = view;
            if (G()) {
                if (this.pendingLoad) {
                    onLazyLoad();
                    this.pendingLoad = false;
                }
                onUserVisible(true);
                this.keepViewOnReattach = true;
            }
        }
        // After a reset isReattached is true, so the stored rootView is passed up in place of the
        // new view.
        super.a(this.isReattached ? this.rootView : view, bundle);
    }

    @Override
    public void c(Bundle bundle) {
        super.c(bundle);
        resetState();
    }

    @Override
    public void R() {
        super.R();
        resetState();
    }

    @Override
    public void i(boolean z) {
        super.i(z);
        // Visibility changes before the view exists are ignored; the G() check in a(View, Bundle)
        // covers that case.
        if (this.rootView != null) {
            if (this.pendingLoad && z) {
                onLazyLoad();
                this.pendingLoad = false;
            }
            if (z) {
                onUserVisible(true);
                this.keepViewOnReattach = true;
            } else if (this.keepViewOnReattach) {
                this.keepViewOnReattach = false;
                onUserVisible(false);
            }
        }
    }

    @Override
    public void T() {
        super.T();
    }
}
