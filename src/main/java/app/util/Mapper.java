package app.util;

/**
 * An object for transforming a value type to another by implementing
 * the {@code apply} operation.
 */
public interface Mapper<T,U> {

    /**
     * Transforms the input object into some output object.
     *
     * @param input  the object to be transformed
     * @return a transformed object
     */
    U apply(T input);

}
