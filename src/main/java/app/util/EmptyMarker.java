package app.util;

/**
 * Empty final class with no members.
 * Declares no members and carries no data or behavior at all.
 */
public final class EmptyMarker {
}
