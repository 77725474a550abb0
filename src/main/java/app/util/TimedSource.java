/*
 * Closeable source that reads into an okio Buffer, given a byte count, and exposes its timeout.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;

public interface TimedSource extends Closeable {
    long read(Buffer sink, long byteCount);
    SourceTimeout getTimeout();

    @Override
    void close() throws IOException;
}
