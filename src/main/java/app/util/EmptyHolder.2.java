package app.util;

/**
 * Declares no members; it has no fields or methods to use.
 */
public final class EmptyHolder
{
}
