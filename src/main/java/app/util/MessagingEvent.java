/*
 * Wraps a MessagingClientEvent for encoding. A Builder collects the event, build wraps it, and
 * toByteArray hands the whole object to EventEncoder. DEFAULT is built with no event set, so its
 * event is null.
 */
package app.util;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEvent {
    public final MessagingClientEvent event;

    public MessagingEvent(MessagingClientEvent event) {
        this.event = event;
    }

    public static final MessagingEvent DEFAULT = MessagingEvent.builder().build();

    public static Builder builder() {
        return new MessagingEvent.Builder();
    }

    /**
     * Encodes this event to bytes.
     */
    public byte[] toByteArray() {
        return EventEncoder.encode(this);
    }

    @ProtoField(tag = 1)
    public MessagingClientEvent getEvent() {
        return event;
    }

    public static final class Builder {
        public MessagingClientEvent event = null;

        public Builder setEvent(MessagingClientEvent event) {
            this.event = event;
            return this;
        }

        public MessagingEvent build() {
            return new MessagingEvent(event);
        }
    }
}
