package app.util;

/**
 * Thread schedulers.
 */
public final class ThreadSchedulers {

    /**
     * Creates a scheduler bound to the calling thread.
     */
    public static final Scheduler2 mainThreadScheduler() {
        // Binds to whichever thread calls this, which need not be the main thread despite the
        // name.
        return new ThreadScheduler(Thread.currentThread());
    }
}
