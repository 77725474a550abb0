package app.util;

/**
 * Generic extension of {@link BaseMarker}.
 *
 * @param <T> the type this marker is parameterized by
 */
public interface TypedMarker<T> extends BaseMarker {}
