package app.model;

import java.io.Serializable;

/**
 * Serializable, so changing these fields changes the serialized form.
 */
public class FileEntry implements Serializable {

    public String name;

    public long size;
    public String path;

    /**
     * Values are stored as given; size is not checked against the file at path.
     */
    public FileEntry(String name, long size, String path) {
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
