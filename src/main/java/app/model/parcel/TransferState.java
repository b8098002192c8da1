package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferState implements Parcelable {
    public int state;

    public void setState(int state) {
        this.state = state;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDoneBytes(long doneBytes) {
        this.doneBytes = doneBytes;
    }

    public float progress;
    public float speed;
    public String sourceUrl;

    public int getState() {
        return state;
    }

    public String destination;
    public String fileName;
    public String label;

    /**
     * Builds a new instance field by field; speed and progress are not copied and stay 0 in the
     * clone.
     */
    @Override
    public TransferState clone() {
        TransferState transferState = new TransferState();
        transferState.state = state;
        transferState.sourceUrl = sourceUrl;
        transferState.destination = destination;
        transferState.startTime = startTime;
        transferState.fileName = fileName;
        transferState.doneBytes = doneBytes;
        transferState.totalBytes = totalBytes;

        transferState.label = label;
        return transferState;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDoneBytes() {
        return doneBytes;
    }

    public long doneBytes;
    public long totalBytes;
    public long startTime;

    /**
     * Negative if doneBytes exceeds totalBytes; for example total 100 and done 120 gives -20.
     */
    public long getRemainingBytes() {
        return totalBytes - doneBytes;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match createFromParcel exactly, because parcels are read in sequence
     * with no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(sourceUrl);
        dest.writeString(destination);
        dest.writeLong(startTime);
        dest.writeString(fileName);
        dest.writeLong(doneBytes);
        dest.writeLong(totalBytes);

        // Speed, label and progress come after the byte counts in both write and read.
        dest.writeFloat(speed);
        dest.writeString(label);
        dest.writeFloat(progress);

    }

    /**
     * Android requires this static CREATOR field to rebuild TransferState from a parcel.
     */
    public static final Creator<TransferState> CREATOR = new Creator<TransferState>() {
        @Override
        public TransferState createFromParcel(Parcel in) {
            TransferState ts = new TransferState();


            // Reads in the same order writeToParcel wrote, state first and progress last.
            ts.state = in.readInt();
            ts.sourceUrl = in.readString();
            ts.destination = in.readString();
            ts.startTime = in.readLong();
            ts.fileName = in.readString();
            ts.doneBytes = in.readLong();
            ts.totalBytes = in.readLong();

            ts.speed = in.readFloat();
            ts.label = in.readString();
            ts.progress = in.readFloat();

            return ts;
        }

        @Override
        public TransferState[] newArray(int size) {
            return new TransferState[size];
        }
    };



}
