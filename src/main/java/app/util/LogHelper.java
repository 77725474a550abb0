/*
 * Binds a dispatcher to one level and two flags, so callers pass only a message and up to three
 * arguments. Each overload fills the unused argument slots with null and calls dispatch once.
 */
package app.util;

/**
 * Forwards messages to a {@link LogDispatcher} with a fixed level and flags.
 */
public final class LogHelper {
    public final int level;
    public final boolean enabled;
    public final boolean verbose;
    public final LogDispatcher logger;

    /**
     * Level and flags are fixed at construction; logging at another level needs another helper.
     */
    public LogHelper(LogDispatcher logger, int level, boolean enabled, boolean verbose) {
        this.logger = logger;
        this.level = level;
        this.enabled = enabled;
        this.verbose = verbose;
    }

    public final void log(String message) {
        this.logger.dispatch(this.level, this.enabled, this.verbose, message, null, null, null);
    }

    public final void log(String message, Object arg1) {
        this.logger.dispatch(this.level, this.enabled, this.verbose, message, arg1, null, null);
    }

    public final void log(String message, Object arg1, Object arg2) {
        this.logger.dispatch(this.level, this.enabled, this.verbose, message, arg1, arg2, null);
    }

    public final void log(String message, Object arg1, Object arg2, Object arg3) {
        this.logger.dispatch(this.level, this.enabled, this.verbose, message, arg1, arg2, arg3);
    }
}
