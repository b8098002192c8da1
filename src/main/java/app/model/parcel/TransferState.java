/*
 * Parcelable record of one media item that can be passed between Android components. It carries
 * id, title, artist, path and duration, clip start and end bounds, and speed, label and progress.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and with the
 * same types, because a Parcel holds values by position, not by name. clone builds a new instance
 * by assigning fields one at a time.
 */
package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferState implements Parcelable {
    public int id;

    public void setId(int id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setClipEnd(long clipEnd) {
        this.clipEnd = clipEnd;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setClipStart(long clipStart) {
        this.clipStart = clipStart;
    }

    public float progress;
    public float speed;
    public String title;

    public int getId() {
        return id;
    }

    public String artist;
    public String path;
    public String label;

    @Override
    public TransferState clone() {
        // Copies values into a fresh instance. The strings are shared references, but they cannot
        // be changed through the copy because String is immutable.
        TransferState transferState = new TransferState();
        transferState.id = id;
        transferState.title = title;
        transferState.artist = artist;
        transferState.duration = duration;
        transferState.path = path;
        transferState.clipStart = clipStart;
        transferState.clipEnd = clipEnd;

        transferState.label = label;
        return transferState;
    }

    public long getDuration() {
        return duration;
    }

    public long getClipStart() {
        return clipStart;
    }

    public long clipStart;
    public long clipEnd;
    public long duration;

    /**
     * Negative if clipStart exceeds clipEnd; for example end 100 and start 120 gives -20.
     */
    public long getClipLength() {
        return clipEnd - clipStart;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel, which is what the
        // Parcelable contract expects in that case.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in
        // createFromParcel. If the two lists disagree, every later value is read into the wrong
        // field.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeLong(clipStart);
        dest.writeLong(clipEnd);

        // Speed, label and progress come after the clip bounds in both write and read.
        dest.writeFloat(speed);
        dest.writeString(label);
        dest.writeFloat(progress);

    }

    public static final Creator<TransferState> CREATOR = new Creator<TransferState>() {
        @Override
        public TransferState createFromParcel(Parcel in) {
            // The object is built with the no-argument constructor and filled by direct field
            // assignment, not through the setters.
            TransferState ts = new TransferState();


            // Reads in the same order writeToParcel wrote, id first and progress last.
            ts.id = in.readInt();
            ts.title = in.readString();
            ts.artist = in.readString();
            ts.duration = in.readLong();
            ts.path = in.readString();
            ts.clipStart = in.readLong();
            ts.clipEnd = in.readLong();

            ts.speed = in.readFloat();
            ts.label = in.readString();
            ts.progress = in.readFloat();

            return ts;
        }

        @Override
        public TransferState[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as Parcelable.Creator
            // requires so that typed arrays can be read from a parcel.
            return new TransferState[size];
        }
    };



}
