/*
 * A Sink that is also a WritableByteChannel, exposing its Buffer and chained writes of bytes,
 * ByteStrings, UTF-8 text and numbers; emit and flush push buffered data onward.
 */
package app.util;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink write2(ByteString byteString);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    long writeAll(TimedSource source);

    BufferedSink emit();

    BufferedSink writeUtf8(String allAsciiString);

    BufferedSink writeByte(int value);

    BufferedSink writeShort(int value);

    BufferedSink writeInt(int value);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeHexadecimalLong(long value);

    @Override
    void flush();
}
