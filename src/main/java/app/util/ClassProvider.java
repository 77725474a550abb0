/*
 * A declaration container that also exposes a component Class object.
 */
package app.util;

public interface ClassProvider extends DeclarationContainer {
    Class<?> getComponentClass();
}
