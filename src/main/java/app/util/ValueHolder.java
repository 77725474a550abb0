package app.util;

/**
 * Base for a wrapped value whose string form is that of the value.
 */
public abstract class ValueHolder {

    public abstract Object getValue();

    @Override
    public String toString() {
        // Throws NullPointerException if getValue() returns null.
        return getValue().toString();
    }
}
