/*
 * A listener operation built on the given key; executing it hands the client and the completion
 * source for the Boolean outcome to the holder's unregister call.
 */
package app.util;

public final class ClientOperation extends ListenerOperation {
    public final ListenerRegistry.ListenerHolder listenerHolder;

    public ClientOperation(ListenerRegistry.ListenerHolder listenerHolder, ListenerHandle.Key key) {
        super(key);
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a.b client, CompletionSource<Boolean> completionSource) {
        ListenerRegistry.ListenerHolder.getUnregisterCall(this.listenerHolder).accept(client, completionSource);
    }
}
