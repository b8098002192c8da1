package app.model;

/**
 * Stores Counted object entries
 */
public class Entry {

    /**
     * the label for the entry that should be counted
     */
    public String label;
    /**
     * the current count of the given label string
     */
    public int count;

    /**
     * Constructor
     *
     * @param label input label
     * @param count input count
     */
    public Entry(String label, int count) {
        // Both values are stored as given; a null label or negative count is accepted.
        this.count = count;
        this.label = label;
    }
}
