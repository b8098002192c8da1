package app.model;

import android.content.Context;

import java.io.File;
import java.net.URL;

/**
 * File input meta data containing an internal file object
 */
public class FileSource {

    /**
     * the file object
     */
    public File file = null;

    public URL getUrl() {
        return url;
    }

    /**
     * Length is stored as given and is not checked against the file.
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * the source url
     */
    public URL url;
    /**
     * the file name
     */
    public String name;

    /**
     * the file length
     */
    public long length = 0;

    /**
     * Constructor
     */
    public FileSource() {
    }

    /**
     * Intentionally empty.
     *
     * @param context
     */
    public void attachContext(Context context) {

    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public long getLength() {
        return length;
    }

}
