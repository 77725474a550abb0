/*
 * Empty final class that declares no fields, constructors or methods.
 */
package app.util;

public final class ReservedHolderA {
}
