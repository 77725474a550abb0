/*
 * Holds one SharedInstance, created when the class initializes and returned by getInstance.
 */
package app.util;

public final class InstanceHolder {
    public static final SharedInstance INSTANCE = new SharedInstance();

    public static SharedInstance getInstance() {
        return INSTANCE;
    }
}
