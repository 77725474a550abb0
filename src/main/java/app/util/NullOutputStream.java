/*
 * An output stream that discards every byte written to it.
 */
package app.util;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
	@Override
	public final void write(int i) {}

	@Override
	public final void write(byte[] bytes) {
		// Calling getClass on the array makes a null array throw NullPointerException, even though
		// nothing is written.
		bytes.getClass();
	}

	@Override
	public final void write(byte[] bytes, int off, int len) {
		bytes.getClass();
	}

	@Override
	public final String toString() {
		return "ByteStreams.nullOutputStream()";
	}
}
