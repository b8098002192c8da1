package app.render.core;

/**
 * Holds the current status; update stores a new value.
 */
public class StateStore {
    private Status status = Status.empty();

    public Status getStatus() {
        return status;
    }

    /**
     * Even null is stored as a value, unequal to empty().
     */
    public void update(Object value) {
        status = Status.of(value);
    }
}
