package com.galretec.lyriq.videoplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.video.editor.layout.SelectedImagesAdapter;

import static org.junit.Assert.assertEquals;

/**
 * At mdpi, dp equal px, so the screen is 320 x 470 px. Stretch fills that screen, not the 320 x
 * 400 container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-port-mdpi")
public class ResizeSurfaceViewTest {

    /** Width x height computed for a video in a 320 x 400 container (passed width first, as the player does). */
    private static String layout(int videoWidth, int videoHeight, String zoom) {
        // SelectedImagesAdapter serves here only as the width and height result.
        SelectedImagesAdapter size = new ResizeSurfaceView(RuntimeEnvironment.getApplication())
                .computeLayout(320, 400, videoWidth, videoHeight, zoom, false);
        return size.width + "x" + size.height;
    }

    @Test
    public void computeLayoutOnPortraitScreen() {
        // Landscape video: fit to the width; stretch fills the 320 x 470 screen; "100%" two thirds of the width.
        assertEquals("320x180", layout(1920, 1080, "Fit Screen"));
        assertEquals("320x470", layout(1920, 1080, "Stretch"));
        // 320 * 2 / 3 = 213, then 213 * 1080 / 1920 = 119.8, truncated to 119.
        assertEquals("213x119", layout(1920, 1080, "100%"));
        // Portrait video: fit to the height; "100%" two thirds of the height.
        assertEquals("225x400", layout(1080, 1920, "Fit Screen"));
        assertEquals("320x470", layout(1080, 1920, "Stretch"));
        // 400 * 2 / 3 = 266, then 266 * 1080 / 1920 = 149.6, truncated to 149.
        assertEquals("149x266", layout(1080, 1920, "100%"));
        // Sizes not known yet: nothing is computed.
        assertEquals("0x0", layout(0, 0, "Fit Screen"));
    }
}
