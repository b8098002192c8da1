/*
 * Checks JsonCache round trips. A list saved under a name reads back only under that name, and the
 * category and video lists each have their own slot. Before any save, every load returns null. The
 * parsed categories and videos are checked field by field.
 */
package app.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.FileInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonCacheTest {

    @Test
    public void eachSavedListIsReadBackAndNothingSavedReadsNull() {
        // These null checks run before any save in this test, so they see empty slots.
        assertNull(JsonCache.load("Happy"));
        assertNull(JsonCache.load());
        assertNull(JsonCache.loadCacheName());

        JsonCache.save("{\"data\":[1]}", "Happy");
        assertEquals("{\"data\":[1]}", JsonCache.load("Happy"));
        assertNull(JsonCache.load("Calm"));

        JsonCache.saveCategories("{\"data\":[{\"Sound_Category_Id\":\"4\",\"Category_Name\":\"Rock\"}]}");
        JsonCache.CachedCategories categories = JsonCache.parse(JsonCache.load());
        assertEquals(Arrays.asList("4"), categories.ids);
        assertEquals(Arrays.asList("Rock"), categories.names);

        JsonCache.saveVideoJson("{\"data\":[{\"video_id\":3,\"episodeName\":\"Sea\",\"videoUrl\":\"http://h/files/sea.mp4\","
                + "\"videoSize\":\"42\",\"thumbUrl\":\"http://h/files/sea.png\",\"noOfLikes\":\"5\"}]}");
        // loadCacheName gives the slot that saveVideoJson wrote, and "data" names the array to
        // read. The test expects the file name to be the last segment of videoUrl ("sea.mp4"), and
        // the quoted counts "42" and "5" to come back as numbers.
        ArrayList<FileInfo> videos = JsonCache.loadCacheList(JsonCache.loadCacheName(), "data");
        assertEquals(1, videos.size());
        FileInfo sea = videos.get(0);
        assertEquals("Sea", sea.getName());
        assertEquals(42, sea.getSize());
        assertEquals(5, sea.getLikes());
        assertEquals("sea.mp4", sea.getFileName());
        assertEquals("http://h/files/sea.png", sea.getThumbUrl());
    }
}
