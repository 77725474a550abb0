/*
 * Contract that produces a Sink2 from options or a FrameWriter over a sink, with both methods
 * taking a background-send flag.
 */
package app.util;

/**
 * Creates sinks and sources.
 */
public interface TransportFactory {

    Sink2 createSink(SinkOptions sinkOptions,
                      boolean sendDataEvenIfAppBackgrounded);

    FrameWriter createSource(BufferedSink3 bsrc, boolean sendDataEvenIfAppBackgrounded);
}
