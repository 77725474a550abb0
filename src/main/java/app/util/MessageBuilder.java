/*
 * Fluent builder: setPriority returns the same builder for chaining, and build wraps the priority,
 * zero unless set, with the fixed DEFAULT delivery in a new MessageImpl.
 */
package app.util;

import com.google.android.gms.internal.firebase_messaging.zzy;

public final class MessageBuilder {

    public int priority;
    public final zzy delivery = zzy.DEFAULT;

    public final Message build() {
        return new MessageImpl(priority, delivery);
    }

    public final MessageBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
