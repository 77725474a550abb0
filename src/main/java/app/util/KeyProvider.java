/*
 * Single-method interface whose implementations return their key as a String.
 */
package app.util;

public interface KeyProvider {
    public String getKey();
}
