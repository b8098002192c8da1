package app.model;

/**
 * Same fields as Preference, except that the text is named label.
 */
public class Setting {
    public boolean enabled = false;
    public boolean locked = false;
    public float weight = 0;
    public String label;

}
