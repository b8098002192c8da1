/*
 * Writes a fully set TransferState into an Android Parcel, reads it back through CREATOR and
 * compares every field in one string.
 */
package app.model.parcel;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TransferStateTest {

    @Test
    public void everyFieldSurvivesAParcel() {
        TransferState sent = new TransferState();
        sent.setId(2);
        sent.setTitle("http://host/a.mp3");
        sent.setArtist("/sdcard/a.mp3");
        sent.setDuration(1000L);
        sent.setPath("a.mp3");
        sent.setClipStart(40L);
        // With start 40 and end 100, the parcel must yield a clip length of 60 (100 - 40).
        sent.setClipEnd(100L);
        sent.speed = 1.5f;
        sent.label = "song";
        sent.progress = 0.4f;
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Reading starts at the current position, so the parcel is rewound to 0 after writing.
        parcel.setDataPosition(0);

        TransferState got = TransferState.CREATOR.createFromParcel(parcel);
        assertEquals("2 http://host/a.mp3 /sdcard/a.mp3 1000 a.mp3 40 60 1.5 song 0.4",
                got.getId() + " " + got.getTitle() + " " + got.artist + " " + got.getDuration() + " "
                        + got.getPath() + " " + got.getClipStart() + " " + got.getClipLength() + " "
                        + got.speed + " " + got.label + " " + got.progress);
        // Returns the parcel to the platform pool; this is skipped when an assertion fails first.
        parcel.recycle();
    }
}
