/*
 * Mutable holder for one file's display name, size, source and thumbnail URLs, file name, local
 * path, like count and two status flags. Every field is public and each getter or setter reads or
 * writes its field directly with no checks, so a setter call and a direct field write have the
 * same effect. Strings stay null and numbers and flags stay at their defaults until something sets
 * them.
 */
package app.model;

/**
 * File metadata with likes and state flags
 */
public class FileInfo {

    public String getName() {
        return name;
    }

    public void setLikes(int likes) {
        this.likes = likes;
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

    public int getLikes() {
        return likes;
    }

    public void setPriority(int priority) {
        // Intentionally empty.
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setFlags(int flags) {
        // Intentionally empty.
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public String name;
    /**
     * Size is a long, so a size above 2147483647 bytes is kept without overflow.
     */
    public long size;
    public String url;
    public String thumbUrl;
    public String fileName;
    public String localPath;
    public boolean downloading;

    /**
     * Completed and downloading are set independently, so a completed file can still
     * report a download in progress.
     */
    public boolean completed;

    /**
     * Likes starts at 0 until setLikes or a direct write changes it, and any int is accepted,
     * including negative values.
     */
    public int likes;
}
