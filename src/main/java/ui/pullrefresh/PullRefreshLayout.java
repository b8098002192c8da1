package ui.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class PullRefreshLayout extends FrameLayout {

    public OnRefreshListener listener;

    public View target;

    public boolean dragEnabled;

    public boolean loading;
    public ViewDragHelper dragHelper;

    public float initialDownY;
    public float dragDistance;
    public boolean beingDragged;
    public int activePointerId;

    /**
     * Returns the Y coordinate of the given pointer.
     *
     * @param ev The [MotionEvent].
     * @param p The pointer id
     * @return The Y coordinate, or -1 if the pointer is not part of the event
     */
    public final float getMotionEventY(MotionEvent ev, int p) {

        final int index=MotionEventCompat.findPointerIndex(ev, p);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    public final void triggerRefresh(final View capturedChild, final float yvel) {

        if (listener!=null) {
            listener.onRefresh();
        }
    }

/**
 * Set the listener notified when a refresh is triggered.
 */
public void setListener(OnRefreshListener listener) {
    this.listener=listener;
}

    /**
     * Set whether releasing a drag past the touch slop
     * notifies the refresh listener.
     *
     * @param loading
     * true enables the refresh trigger on release.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
    }

    /**
     * Check does the current Child Target scroll
     * its content vertically.
     *
     * Used to determine does the user's gesture should
     * translate to an overscroll or should the gesture
     * drag the child view itself.
     *
     * @return whether the ChildView is scrolled
     */
    public final boolean canChildScrollUp() {
        // Below API 14 the scroll check is done by hand: a list counts as scrolled if its first
        // row is past position 0 or sits above the top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    /**
     * Ignoring this means a child can never stop this layout from intercepting.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean aBoolean) {
        //no-op
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
//keep settling on the next frame
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Starts dragging the first child once the move distance exceeds the
     * touch slop, and on release may notify the refresh listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // While the child can still scroll up, the gesture belongs to the child, so neither
        // interception nor drag bookkeeping runs.
        if (!isEnabled() || canChildScrollUp()) {
            // 只有在滑动到顶部并可用的时候才进行拦截
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getChildAt(0).getHeight();
                getChildAt(0).getTop();

                // 获得初始触碰点的pointerID
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                beingDragged = false;

                // 记录初始触碰点的Y位置
                final float initialDownY = getMotionEventY(ev, activePointerId);
                // -1 means the pointer is not part of the event, so the gesture is not intercepted
                // and no drag state is set.
                if (initialDownY == -1) {
                    return false;
                }
                this.initialDownY = initialDownY;
                // Resetting here stops the distance from the last gesture from triggering a
                // refresh on this gesture's release.
                dragDistance=0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    // 没有一个活动的pointer，直接返回false
                    return false;
                }

                final float y = getMotionEventY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                // 当前滑动的距离
                dragDistance = y - this.initialDownY;

                // The beingDragged check captures the child only once per gesture, even though
                // MOVE events keep arriving while the distance stays past the threshold.
                if (dragEnabled && dragDistance > dragHelper.getTouchSlop() &&
                        !beingDragged) {
                    beingDragged = true;
                    //不再滑动内部切换到drag
                    dragHelper.captureChildView(getChildAt(0),0);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the pointer id makes later MOVE events return false until the next DOWN
                // sets a new id.
                activePointerId = -1;
                beingDragged = false;
                //如果超过阈值则直接刷新
                if (loading&& dragDistance>dragHelper.getTouchSlop()) {
                    // Only a pull down, where the pointer ends lower than it went down, counts
                    // here: dragDistance must be past the helper's threshold. With a threshold of
                    // 8, a release at +20 triggers the refresh and one at -20 does not.
                    triggerRefresh(dragHelper.getCapturedView(), 0);
                }
                //重置
                dragHelper.cancel();


                return false;
        }
        // Only DOWN and MOVE reach the helper here; UP and CANCEL return early after the reset.
        dragHelper.shouldInterceptTouchEvent(ev);

        return beingDragged;
    }

    /**
     * Passes touch events to the drag helper while the child is at the top.
     *
     * @return True if the event was handled, false otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isEnabled()||canChildScrollUp()){
            //不可用或子视图可以向上滚动时交给父类处理
            return super.onTouchEvent(ev);
        }
        // Any exception from the helper is dropped, and the event is still reported as consumed.
        try{
            if(dragEnabled){
                dragHelper.processTouchEvent(ev);
            }
        }catch (Exception ignored){ }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drags only the target downwards from its top; a released child settles back.
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == target;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return Math.max(0, top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        });
    }

    /**
     * The first child of the layout is the target whose scrolling decides who takes a gesture.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
    }

    public interface OnRefreshListener {

        /**
         * Called when the refresh should start.
         */
        public void onRefresh();
    }

}
