package app.model;

import android.content.Context;

import java.io.File;
import java.net.URL;

/**
 * Download request job instructions
 */
public class DownloadRequest {
    public void setBundleSize(int bundleSize) {
        this.bundleSize = bundleSize;
    }

    /**
     * The context is not kept; this method has no effect.
     */
    public void attachContext(Context context) {
        // Intentionally empty.
    }

    public File getBundleFile() {
        return bundleFile;
    }

    public void setBundleFile(File bundleFile) {
        this.bundleFile = bundleFile;
    }

    public URL songUrl;
    /**
     * Bundle url is separate from song url and stays null unless set.
     */
    public URL bundleUrl;
    /**
     * Song and bundle files stay null until set, so readers must handle null.
     */
    public File songFile = null;
    public File bundleFile = null;
    public String songFileName;
    /**
     * Song and bundle sizes default to 0 until set.
     */
    public int songSize = 0;
    public int bundleSize = 0;

    public void setBundleFileName(String bundleFileName) {
        this.bundleFileName = bundleFileName;
    }

    public String bundleFileName;


    public void setBundleUrl(URL bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public URL getBundleUrl() {
        return bundleUrl;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public void setSongFile(File songFile) {
        this.songFile = songFile;
    }

    public void setSongFileName(String songFileName) {
        this.songFileName = songFileName;
    }

    public void setSongUrl(URL songUrl) {
        this.songUrl = songUrl;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public String getBundleFileName() {
        return bundleFileName;
    }

    public URL getSongUrl() {
        return songUrl;
    }

    public String getSongFileName() {
        return songFileName;
    }

    public File getSongFile() {
        return songFile;
    }

    public int getSongSize() {
        return songSize;
    }
}
