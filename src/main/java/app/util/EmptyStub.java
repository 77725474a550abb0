package app.util;

/**
 * Declares no members; it holds no state and does nothing.
 * Has no members.
 */
public final class EmptyStub
{
}
