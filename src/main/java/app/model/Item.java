package app.model;

import java.io.Serializable;

/**
 * Serializable item with a title, a url and two flags.
 */
public class Item implements Serializable {

    public String getTitle() {
        return title;
    }

    /**
     * Title and url are serialized along with the paused and cancelled flags.
     */
    public String title;

    public boolean paused = false;
    public boolean cancelled = false;
    public String url;
}
