/*
 * Captures one property write (target store, name, origin, value and timestamp) so it can run
 * later as a Runnable. run applies the captured values with a single setProperty call on the
 * target.
 */
package app.util;

public final class DeferredCall implements Runnable {
    public final String name;
    public final String origin;
    public final PropertyStore target;
    public final long timestamp;
    public final Object value;

    public DeferredCall(PropertyStore target, String name, String origin, Object value, long timestamp) {
        this.target = target;
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        target.setProperty(name, origin, value, timestamp);
    }
}
