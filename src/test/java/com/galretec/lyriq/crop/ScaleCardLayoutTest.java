/*
 * Checks that ScaleCardLayout measures to the largest box of its width-to-height ratio that fits
 * an AT_MOST parent, using the 16:9 ratio from its attributes or a 720x480 default when none is
 * given.
 */
package com.galretec.lyriq.crop;

import android.view.View;

import com.quiksuper.bestvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScaleCardLayoutTest {

    /**
     * Both specs are AT_MOST, so the card may pick any size up to the parent's bounds.
     */
    private static int[] measure(ScaleCardLayout card, int width, int height) {
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        return new int[]{card.getMeasuredWidth(), card.getMeasuredHeight()};
    }

    @Test
    public void largestBoxOfTheLayoutRatioInWideAndTallParents() {
        ScaleCardLayout card = new ScaleCardLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioHeight, "9").addAttribute(R.attr.ratioWidth, "16").build());
        // 16:9 in 1000x300: the height limits, and 300 × 16 / 9 = 533.3, truncated to 533.
        assertEquals(533, measure(card, 1000, 300)[0]); // wide parent: full height
        assertEquals(300, measure(card, 1000, 300)[1]);
        assertEquals(1000, measure(card, 1000, 2000)[0]); // tall parent: full width
        // 16:9 in 1000x2000: the width limits, and 1000 × 9 / 16 = 562.5, truncated to 562.
        assertEquals(562, measure(card, 1000, 2000)[1]);

        // no ratio in the layout: the app's default 720x480
        ScaleCardLayout plain = new ScaleCardLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // 720x480 in 1000x2000: 1000 × 480 / 720 = 666.7, truncated to 666.
        assertEquals(666, measure(plain, 1000, 2000)[1]);
    }
}
