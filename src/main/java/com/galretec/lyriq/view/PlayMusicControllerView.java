package com.galretec.lyriq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quiksuper.bestvideomaker.R;

import java.util.Locale;

/**
 * Picks a clip out of a track: the bar's width is the whole track, whose length is written above
 * its right end; the coloured window is the clip, dragged sideways to move its start point; a thin
 * line marks the play position.
 */
public class PlayMusicControllerView extends View {

    /**
     * Told when the clip moves, so the host's time labels follow, and when a drag starts and stops.
     */
    public interface OnMusicPlayControllerListener {
        /**
         * The clip end, in milliseconds from the track start.
         */
        void onDurationChanged(long duration);

        /**
         * The clip start, in milliseconds from the track start.
         */
        void onStartPositionChanged(long startPosition);

        /**
         * A drag on the bar has begun.
         */
        void onTrackingStarted();

        /**
         * The drag ended or was cancelled.
         */
        void onTrackingStopped();
    }

    public OnMusicPlayControllerListener listener;
    public long trackDuration;
    public long clipDuration;
    public long startPosition;
    // written by the host's progress thread, read when drawing
    public volatile long playProgress;
    /**
     * The finger and the clip start at ACTION_DOWN. Each move is measured from these, not from the
     * last move, so rounding never piles up over a drag.
     */
    public float downX;
    public long downStart;

    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayMusicControllerView(Context context) {
        this(context, null);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        clipPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        startPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * A new track: the clip starts at 0 and is cut to the track when the track is shorter.
     */
    public void setRange(long trackDuration, long clipDuration) {
        this.trackDuration = trackDuration;
        // This keeps trackDuration - clipDuration from going negative, so the drag range in
        // onTouchEvent is never empty.
        this.clipDuration = Math.min(clipDuration, trackDuration);
        startPosition = 0;
        playProgress = 0;
    }

    /**
     * Redraws and tells the listener the clip's start, then its end.
     */
    public void refresh() {
        // A listener must be set first, since this and onTouchEvent call it without a null check.
        listener.onStartPositionChanged(startPosition);
        listener.onDurationChanged(startPosition + clipDuration);
        invalidate();
    }

    /**
     * Safe from any thread: the bar is redrawn on the UI thread.
     */
    public void setPlayProgress(long position) {
        playProgress = position;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // nothing to drag before a track is set
        if (trackDuration == 0) {
            // Returning false on the down event means the rest of that gesture is never delivered
            // here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downStart = startPosition;
                listener.onTrackingStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                // the clip follows the finger; the view's width stands for the track length
                long start = downStart + (long) ((event.getX() - downX) * trackDuration / getWidth());
                // Keeps the whole clip inside the track, so the start stays between 0 and
                // trackDuration - clipDuration.
                start = Math.max(0, Math.min(trackDuration - clipDuration, start));
                // Listeners and redraws fire only when the start really moves, not on every move
                // event.
                if (start != startPosition) {
                    startPosition = start;
                    refresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTrackingStopped();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The top 40% holds the length label and the start marker's tip, and the bar fills the
        // rest.
        float top = height * 0.4f;
        textPaint.setTextSize(height * 0.3f);
        canvas.drawRect(0, top, width, height, trackPaint);
        // Without a track there is nothing to scale by; this also avoids dividing by zero below.
        if (trackDuration == 0) {
            return;
        }
        // For example, width 1000, start 30000 and track 120000 put startX at 250.
        float startX = width * startPosition / trackDuration;
        float endX = width * (startPosition + clipDuration) / trackDuration;
        float progressX = width * playProgress / trackDuration;
        float line = height / 16f;
        canvas.drawRect(startX, top, endX, height, clipPaint);
        // The start marker runs the full height and is twice as wide as the play line.
        canvas.drawRect(startX, 0, startX + 2 * line, height, startPaint);
        canvas.drawRect(progressX, top, progressX + line, height, progressPaint);
        // mm:ss, with minutes not wrapped at 60: 3725000 ms gives "62:05". Locale.ENGLISH keeps
        // the digits ASCII.
        canvas.drawText(String.format(Locale.ENGLISH, "%02d:%02d", trackDuration / 60000, trackDuration / 1000 % 60),
                width, top - textPaint.descent(), textPaint);
    }
}
