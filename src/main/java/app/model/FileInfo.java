package app.model;

/**
 * File metadata with progress and state flags
 */
public class FileInfo {

    public String getName() {
        return name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Priority is discarded here; FileInfo has no priority field.
     */
    public void setPriority(int priority) {
        // Intentionally empty.
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Flags are discarded; no field holds them.
     */
    public void setFlags(int flags) {
        // Intentionally empty.
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isResumable() {
        return resumable;
    }

    public String name;
    /**
     * Size is a long, so files over 2 GB fit.
     */
    public long size;
    public String path;
    public String checksum;
    public String etag;
    public String mimeType;
    public boolean resumable;

    /**
     * Completed, resumable and progress are set independently, so a completed file can still
     * report partial progress.
     */
    public boolean completed;

    public int progress;
}
