/*
 * Robolectric test that seeds the shared static gallery path list with two paths and starts the
 * effect screen with the intent the gallery's done action sends. It then checks that the content
 * root's first child is a FrameLayout and that "LOG_TAG" holds the message with the path count, 2.
 */
package com.galretec.lyriq.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import app.gallery.adapter.GalleryState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SelectEffectActivityTest {

    @Test
    public void opensFromGalleryDoneShowsLayoutAndLogsPathCount() {
        // The path list is static and outlives the test, so it is emptied before seeding and again
        // at the end; otherwise other tests would see these two paths and log a different count.
        GalleryState.pathList.clear();
        GalleryState.pathList.addAll(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"));
        // the intent the gallery's "done" sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectEffectActivity.class);
        SelectEffectActivity activity = Robolectric.buildActivity(SelectEffectActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertTrue(ShadowLog.getLogsForTag("LOG_TAG").stream()
                .anyMatch(l -> l.msg.equals("Image path to create effect: 2")));
        GalleryState.pathList.clear();
    }
}
