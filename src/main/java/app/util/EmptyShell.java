/*
 * Declares an empty final class with no state or behavior.
 */
package app.util;

public final class EmptyShell
{
}
