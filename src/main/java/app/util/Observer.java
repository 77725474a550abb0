/*
 * Narrows ValueListener to the name Observer without adding any methods.
 */
package app.util;

public interface Observer<T> extends ValueListener<T> {
}
