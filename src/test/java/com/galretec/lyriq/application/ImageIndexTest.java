/*
 * Tests MyApplication.loadImages, which indexes external-storage images through the MediaStore
 * stub into per-folder buckets. The first test checks that empty storage yields no bucket images.
 * It then writes five files into three folders and checks bucket IDs, bucket order, per-bucket
 * contents and that GIFs are dropped. The second test registers a provider subclass that keeps its
 * last cursor, to check that indexing closes that cursor.
 */
package com.galretec.lyriq.application;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.galretec.lyriq.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.gallery.adapter.ImageData;
import stubs.media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageIndexTest {

    @Test
    public void imagesAreGroupedByFolderAndGifsLeftOut() throws Exception {
        TestSupport.storage();
        MyApplication app = MyApplication.getInstance();
        app.loadImages();
        assertTrue(app.getBucketImages().isEmpty());

        File pictures = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"Beach/a.jpg", "Beach/b.png", "Beach/c.gif", "Party/d.jpg", "Clips/e.gif"}) {
            File file = new File(pictures, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        app.loadImages();

        // Clips holds only a GIF, so its bucket ID is still listed but it has no images. That
        // gives three IDs but only two entries in getBucketImages.
        assertEquals(3, MyApplication.bucketIds.size());
        assertEquals(2, app.getBucketImages().size());
        // buckets in the order of their paths, newest name first: Party, Clips, Beach
        assertEquals(1, app.getImagesForBucket(MyApplication.bucketIds.get(0)).size());
        assertTrue(app.getImagesForBucket(MyApplication.bucketIds.get(1)).isEmpty());
        ArrayList<ImageData> beach = app.getImagesForBucket(MyApplication.bucketIds.get(2));
        assertEquals(2, beach.size());
        // Within Beach, b.png comes before a.jpg by the newest-name-first order, and c.gif is left
        // out.
        assertTrue(beach.get(0).imagePath.endsWith("Beach/b.png"));
        assertEquals("Beach", beach.get(0).folderName);
    }

    /** The media stand-in, keeping the cursor of its last answer. */
    public static class KeptCursor extends MediaStoreProvider {
        /**
         * The field is static so the test can reach the instance that Robolectric creates for the
         * authority.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void indexingClosesTheCursor() throws Exception {
        TestSupport.storage();
        // Registering under the "media" authority makes loadImages query this subclass instead of
        // the plain stub.
        Robolectric.setupContentProvider(KeptCursor.class, "media");
        File image = new File(Environment.getExternalStorageDirectory(), "Beach/a.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        MyApplication.getInstance().loadImages();
        assertTrue(KeptCursor.last.isClosed());
    }
}
