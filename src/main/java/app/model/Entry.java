package app.model;

/**
 * Stores navigation drawer entries
 */
public class Entry {

    /**
     * the label shown for the entry
     */
    public String label;
    /**
     * the drawable resource id of the entry's icon
     */
    public int icon;

    /**
     * Constructor
     *
     * @param label input label
     * @param icon input icon
     */
    public Entry(String label, int icon) {
        // Both values are stored as given; a null label or invalid icon id is accepted.
        this.icon = icon;
        this.label = label;
    }
}
