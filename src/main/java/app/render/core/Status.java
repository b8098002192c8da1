/*
 * Pairs a fixed state code with a value; the private constructor leaves the three static factories
 * as the only way to build one.
 */
package app.render.core;

/**
 * A value and whether it holds one; two statuses are equal when their states and values are.
 */
public class Status {
    /**
     * EMPTY and INITIAL both carry null, so only the state code tells them apart.
     */
    private static final int EMPTY = 0, INITIAL = 1, VALUE = 2;

    private final int state;
    private final Object value;

    private Status(int state, Object value) {
        this.state = state;
        this.value = value;
    }

    public static Status empty() {
        return new Status(EMPTY, null);
    }

    public static Status initial() {
        return new Status(INITIAL, null);
    }

    public static Status of(Object value) {
        return new Status(VALUE, value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Status)) return false;
        Status other = (Status) o;
        // Null-safe comparison: of(null) equals another of(null), but never empty(), whose state
        // differs.
        return state == other.state && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: empty() hashes to 0, initial() to 31.
        return 31 * state + (value == null ? 0 : value.hashCode());
    }
}
