/*
 * Draws sixteen star drawables that drift upward across the view, each with its own random size,
 * transparency, speed and spin. While the view is attached, a TimeAnimator calls update with each
 * frame's elapsed time and then invalidates, so onDraw paints the new positions. A star that
 * leaves the top is respawned just below the bottom edge by respawn, and onSizeChanged creates a
 * fresh set sized to the new bounds. The random generator has a fixed seed, so every instance
 * produces the same sequence.
 */
package com.galretec.lyriq.view;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quiksuper.bestvideomaker.R;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.Random;

public class StarAnimationView extends View {
    public final Star[] stars;
    public Drawable starDrawable;
    /**
     * Half of the drawable's larger intrinsic side; each star's drawn half-size is this times its
     * scale.
     */
    public float starRadius;
    /**
     * 200 density-independent pixels per second converted to pixels; each star's speed is a
     * fraction of it.
     */
    public float fallSpeed;
    public TimeAnimator animator;
    public final Random random;

    public StarAnimationView(Context context) {
        super(context);
        this.stars = new Star[16];
        this.random = new Random(1337L);
        init();
    }

    public StarAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.stars = new Star[16];
        this.random = new Random(1337L);
        init();
    }

    public StarAnimationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.stars = new Star[16];
        this.random = new Random(1337L);
        init();
    }

    public final void init() {
        this.starDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star);
        this.starRadius = Math.max(this.starDrawable.getIntrinsicWidth(), this.starDrawable.getIntrinsicHeight()) / 2.0f;
        this.fallSpeed = 200.0f * getResources().getDisplayMetrics().density;
    }

    /**
     * The argument is elapsed milliseconds, converted to seconds so speeds stay in pixels per
     * second. Y decreases, so stars move up, and respawn only once a star's whole extent is above
     * the top.
     */
    public final void update(float f) {
        float f2 = f / 1000.0f;
        int width = getWidth();
        int height = getHeight();
        for (Star star: this.stars) {
            star.setY(star.getY() - (star.getSpeed() * f2));
            float scale = this.starRadius * star.getScale();
            if (star.getY() + scale < 0.0f) {
                respawn(star, width, height);
            }
        }
    }

    /**
     * Scale lands in [0.45, 1.0). The star starts below the bottom by its own half-size plus up to
     * a quarter of the height, so arrivals are staggered. Alpha mixes randomness with scale, and
     * speed scales with both. Example: scale 0.8, random 0.4, density 2: alpha 0.6 and speed 400 *
     * 0.6 * 0.8 = 192 px/s, so larger, brighter stars move faster.
     */
    public final void respawn(Star star, int width, int height) {
        star.setScale((this.random.nextFloat() * 0.55f) + 0.45f);
        star.setX(this.random.nextFloat() * width);
        star.setY(height);
        star.setY(star.getY() + (star.getScale() * this.starRadius));
        star.setY(star.getY() + ((this.random.nextFloat() * height) / 4.0f));
        star.setAlpha((this.random.nextFloat() * 0.5f) + (star.getScale() * 0.5f));
        star.setSpeed(this.fallSpeed * star.getAlpha() * star.getScale());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.animator = new TimeAnimator();
        this.animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override // android.animation.TimeAnimator.TimeListener
            public void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
                // Frames are skipped until a layout pass has happened; the stars array holds nulls
                // until onSizeChanged fills it, and update would read them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!isLaidOut()) {
                        return;
                    }
                } else if (!ViewCompat.isLaidOut(StarAnimationView.this)) {
                    return;
                }
                StarAnimationView.this.update(deltaTime);
                invalidate();
            }
        });
        this.animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and dropping the animator stops frame callbacks after detach; a later attach
        // builds a new one.
        this.animator.cancel();
        this.animator.setTimeListener(null);
        this.animator.removeAllListeners();
        this.animator = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        for (Star star : this.stars) {
            float scale = star.getScale() * this.starRadius;
            // Stars entirely above or below the view are not drawn.
            if (!(star.getY() + scale < 0.0f) && !(star.getY() - scale > height)) {
                int save = canvas.save();
                canvas.translate(star.getX(), star.getY());
                // The angle grows with height, so a star spins one full turn as it crosses the
                // whole view.
                canvas.rotate(((star.getY() + scale) / height) * 360.0f);
                int round = Math.round(scale);
                this.starDrawable.setBounds(-round, -round, round, round);
                this.starDrawable.setAlpha(Math.round(star.getAlpha() * 255.0f));
                this.starDrawable.draw(canvas);
                // Restoring to the saved count undoes this star's translate and rotate before the
                // next star is drawn.
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change discards the current stars and respawns all sixteen within the new width
        // and height.
        for (int index = 0; index < this.stars.length; index++) {
            Star star = new Star();
            respawn(star, w, h);
            this.stars[index] = star;
        }
    }

    public static class Star {
        public float alpha;
        public float scale;
        public float speed;
        public float x;
        public float y;

        public Star() {
        }

        public float getAlpha() {return this.alpha;}

        public void setAlpha(float value) {this.alpha = value;}

        public float getScale() {return this.scale;}

        public void setScale(float value) {this.scale = value;}

        public float getSpeed() {return this.speed;}

        public void setSpeed(float value) {this.speed = value;}

        public float getX() {return this.x;}

        public void setX(float value) {this.x = value;}

        public float getY() {return this.y;}

        public void setY(float value) {this.y = value;}
    }
}
