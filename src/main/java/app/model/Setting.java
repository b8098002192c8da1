package app.model;

/**
 * Same fields as Preference, except that locked is named completed, as it is read.
 */
public class Setting {
    public boolean downloading = false;
    public boolean completed = false;
    public float progress = 0;
    public String key;

}
