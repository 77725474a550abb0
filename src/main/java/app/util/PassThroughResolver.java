package app.util;

/**
 * Resolver that leaves the supplied value untouched.
 *
 * @see ValueResolver
 */
public final class PassThroughResolver implements ValueResolver {

    /**
     * Shared instance of the resolver.
     */
    public static final PassThroughResolver INSTANCE = new PassThroughResolver();

    /**
     * Returns the supplied {@code value} unchanged.
     *
     * @param value      the value to return.
     * @param identifier ignored.
     * @return the original {@code value}, always.
     */
    @Override
    public final int resolveValue(int value, String identifier) {
        // No range check or clamping, so zero and negative values come back too.
        return value;
    }
}
