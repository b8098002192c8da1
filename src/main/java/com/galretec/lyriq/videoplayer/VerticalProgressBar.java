/*
 * Turns a standard horizontal ProgressBar into a vertical, touch-draggable one. Measuring swaps
 * the two measure specs and the measured size, drawing rotates the canvas a quarter turn, and size
 * callbacks pass swapped dimensions to the superclass while storing the real ones. Dragging sets
 * progress from the touch height, and every setProgress re-runs onSizeChanged with the stored
 * sizes.
 */
package com.galretec.lyriq.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
    public int height;
    public int oldHeight;
    public int oldWidth;
    public int width;

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerticalProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.View
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override // android.widget.ProgressBar, android.view.View
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the axes exchanged, then swaps the result back so the
        // view is tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override // android.widget.ProgressBar, android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass gets width and height exchanged so its horizontal layout fits the rotated
        // canvas; the real values are kept for setProgress.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    @Override // android.widget.ProgressBar, android.view.View
    public void onDraw(Canvas canvas) {
        // Rotating -90 degrees and shifting by the height maps the horizontal drawing onto the
        // vertical view, with progress growing from the bottom.
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isEnabled()) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setSelected(true);
                setPressed(true);
            } else if (action == MotionEvent.ACTION_UP) {
                setSelected(false);
                setPressed(false);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Top of the view maps to max and bottom to 0: max 100, height 400, touch at y =
                // 100 gives 100 - 25 = 75. A touch below the view gives a negative value, which
                // setProgress clamps to 0.
                setProgress(getMax() - ((int) ((getMax() * motionEvent.getY()) / getHeight())));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
            return true;
        }
        return false;
    }

    @Override // android.widget.ProgressBar
    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // Re-applies the stored sizes, in swapped form, to the superclass after every progress
        // change.
        onSizeChanged(this.width, this.height, this.oldWidth, this.oldHeight);
    }
}
