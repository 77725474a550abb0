/*
 * Declares the writing side of a framed connection that uses gRPC's OkHttp ErrorCode. It covers
 * the connection preface, settings and their acknowledgement, opening streams with headers, data,
 * stream resets, pings, window updates and go-away, plus flushing. Every write can throw
 * IOException, and as a Closeable the writer is closed when done.
 */
package app.util;

import io.grpc.okhttp.internal.framed.ErrorCode;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface FrameWriter extends Closeable {
  void connectionPreface() throws IOException;

  void ackSettings(FrameSettings peerSettings) throws IOException;

  void flush() throws IOException;

  void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
      List<HeaderField> headerBlock) throws IOException;

  void rstStream(int streamId, ErrorCode errorCode) throws IOException;

  void data(boolean outFinished, int streamId, okio.a_2 source, int byteCount) throws IOException;

  void settings(FrameSettings okHttpSettings) throws IOException;

  void ping(boolean ack, int payload1, int payload2) throws IOException;

  void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

  void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] code) throws IOException;

  int maxDataLength();
}
