package app.model;

/**
 * Holds only public fields with defaults; key starts null.
 */
public class Preference {
    public String key;

    public boolean downloading = false;
    public boolean locked = false;
    public float progress = 0;
}
