package app.util;

import android.os.Looper;
import android.os.Message;

/**
 * A handler that forwards the messages it receives on the given {@link Looper}
 * to its cloud messaging owner.
 */
public final class CloudMessageHandler extends SafeHandler {
    public final com.google.android.gms.cloudmessaging.b owner;

    /**
     * Creates a new instance of the handler.
     *
     * @param owner  The object that receives the handled messages.
     * @param looper The {@link Looper} on which messages are to be processed.
     */
    public CloudMessageHandler(com.google.android.gms.cloudmessaging.b owner, Looper looper) {
        // Messages are handled on the given looper's thread, which need not be the creating
        // thread.
        super(looper);
        this.owner = owner;
    }

    /**
     * Passes incoming messages on to the owner.
     *
     * @param message The message to be processed.
     */
    @Override
    public final void handleMessage(Message message) {
        // Every message is forwarded as is, with no filtering on message.what here.
        com.google.android.gms.cloudmessaging.b.i(this.owner, message);
    }
}
