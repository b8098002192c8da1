/*
 * Draws a grey full ring, then a coloured arc whose sweep is progress out of max, then the value
 * with a percent sign in the centre. All sizes are recomputed from the view's bounds on each draw.
 */
package com.galretec.lyriq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quiksuper.bestvideomaker.R;

/**
 * Round progress view: a ring whose filled share is the progress out of 100, with the rounded
 * percentage written in its centre.
 */
public class DonutProgressWithRoundVal extends View {

    public int progress = 0;
    public int max = 100;

    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public DonutProgressWithRoundVal(Context context) {
        this(context, null);
    }

    public DonutProgressWithRoundVal(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..max are clamped, so the ring is never over- or under-filled.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Stroke, text size and ring all scale with the shorter side, so a 200 by 100 view gets
        // size 100, stroke 10 and text 25.
        float stroke = size / 10f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 4f);
        // The stroke is centred on the arc path, so insetting by half the stroke keeps the ring
        // inside the view: for 200 by 100, bounds run from 55,5 to 145,95.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        // The sweep of the arc after this is float because 360f comes first, so progress 25 of 100
        // gives 90 degrees.
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // the filled share starts at the top and runs clockwise
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs on the ring.
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", bounds.centerX(), baseline, textPaint);
    }
}
