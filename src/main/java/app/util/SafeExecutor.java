package app.util;

import java.util.concurrent.Executor;

/**
 * Delegating executor that logs exceptions thrown by its tasks instead of letting them propagate.
 */
public class SafeExecutor implements Executor {
    /** Executor that actually runs the wrapped tasks. */
    public final Executor executor;

    public SafeExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        // Every task is wrapped, so an Exception it throws stops at the wrapper and never reaches
        // the delegate executor.
        executor.execute(new SafeRunnable(runnable));
    }

    /**
     * Wraps the delegate runnable into a try / catch that logs any exception.
     */
    public static class SafeRunnable implements Runnable {

        public final Runnable delegate;

        public SafeRunnable(Runnable delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch (Exception e) {
                LogUtil.error("Executor", "Background execution failure.", e);
            }
        }
    }
}
