package app.util;

/**
 * Declares no members and carries no data or behavior at all.
 */
public final class EmptyMarker
{
}
