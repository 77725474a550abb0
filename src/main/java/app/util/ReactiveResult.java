package app.util;

/**
 * Combines ResultSource and ResultFunction into one type.
 */
public interface ReactiveResult<R> extends ResultSource<R>, ResultFunction<R> {
}
