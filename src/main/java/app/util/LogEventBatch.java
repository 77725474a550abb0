package app.util;

/**
 * A batch of {@link LogEvent} objects with a payload.
 */
public abstract class LogEventBatch {


    /**
     * Returns the generated builder, so callers only ever see the abstract Builder type.
     */
    public static Builder builder() {
        return new AutoValue_LogEventBatch.Builder();
    }


    public abstract Iterable<LogEvent> getEvents();


    public abstract byte[] getPayload();

    /**
     * {@link LogEventBatch} builder class.
     */
    public  abstract static class Builder {

        public abstract LogEventBatch.Builder setEvents(Iterable<LogEvent> events);


        public abstract LogEventBatch.Builder setPayload(byte[] payload);


        public abstract LogEventBatch build();
    }
}
