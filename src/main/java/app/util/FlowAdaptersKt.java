/*
 * Wraps mutable state and shared streams as read-only views through StreamAdapters.
 */
package app.util;

public final class FlowAdaptersKt {
    public static final <T> StateStream<T> toStateFlow(MutableStateStream<T> flow) {
        return StreamAdapters.asReadOnlyState(flow);
    }

    public static final <T> SharedStream<T> toSharedFlow(MutableSharedStream<T> flow) {
        return StreamAdapters.asReadOnlyShared(flow);
    }
}
