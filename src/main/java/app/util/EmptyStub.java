package app.util;

/**
 * Declares no members; it holds no state and does nothing.
 */
public final class EmptyStub
{
}
