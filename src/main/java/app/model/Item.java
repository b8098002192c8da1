package app.model;

import java.io.Serializable;

/**
 * Serializable item with a path, a name and two flags.
 */
public class Item implements Serializable {

    public String getPath() {
        return path;
    }

    /**
     * Path and name are serialized along with the selected and cancelled flags.
     */
    public String path;

    public boolean selected = false;
    public boolean cancelled = false;
    public String name;
}
