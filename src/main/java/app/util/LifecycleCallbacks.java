/*
 * Declares three no-argument hooks; implementers decide what each one does.
 */
package app.util;

public interface LifecycleCallbacks {

    void onPrepare();

    void onFinish();

    void onRelease();
}
