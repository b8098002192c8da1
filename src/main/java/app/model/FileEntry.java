package app.model;

import java.io.Serializable;

/**
 * Serializable, so changing these fields changes the serialized form.
 */
public class FileEntry implements Serializable {

    public String filePath;

    public long id;
    public String displayName;

    /**
     * Values are stored as given; the id is not checked against the file at filePath.
     */
    public FileEntry(String filePath, long id, String displayName) {
        this.filePath = filePath;
        this.id = id;
        this.displayName = displayName;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }
}
