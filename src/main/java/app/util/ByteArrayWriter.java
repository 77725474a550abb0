/*
 * Adapts a ByteTarget to BytePipe.Listener: each chunk passed to onBytes goes to
 * ByteDispatch.deliver together with the wrapped target.
 */
package app.util;

public final class ByteArrayWriter
        implements BytePipe.Listener {
    public final ByteTarget writer;

    public ByteArrayWriter(ByteTarget target) {
        this.writer = target;
    }

    public static BytePipe.Listener wrap(ByteTarget target) {
        return new ByteArrayWriter(target);
    }

    @Override
    public void onBytes(byte[] bytes) {
        ByteDispatch.deliver(this.writer, bytes);
    }
}
