/*
 * Single-method callback interface whose onEvent receives another EventListener as its argument.
 */
package app.util;

public interface EventListener {
    void onEvent(EventListener event);
}
