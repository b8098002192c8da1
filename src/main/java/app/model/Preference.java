package app.model;

/**
 * Holds only public fields with defaults; name starts null.
 */
public class Preference {
    public String name;

    public boolean enabled = false;
    public boolean locked = false;
    public float weight = 0;
}
