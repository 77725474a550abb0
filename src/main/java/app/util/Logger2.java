package app.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logger that joins its arguments with spaces and passes the message to every registered
 * {@link LogHandler}. Levels are 0 (verbose), 1 (info), 2 (warn) and 3 (error).
 */
public final class Logger2 {

    public String tag;
    /**
     * Static, so the minimum applies to every Logger2 instance at once.
     */
    public static int minLevel;

    /**
     * Receives every message logged at or above the minimum level. It is called synchronously,
     * so avoid any long-running work.
     */
    public interface LogHandler {
        public void handle(int level, String tag, String message, Throwable ex);
    }

    static {
        // The default minimum is 3, so only errors get through until setMinLevel lowers it.
        setMinLevel(3);
    }

    public static List<LogHandler> handlers = new ArrayList<LogHandler>();
    static {
        // Add the default handler which just forwards to Log.
        handlers.add(new LogHandler() {
            @Override
            public void handle(int level, String tag, String message, Throwable ex) {
                switch (level) {
                // Levels outside 0 to 3 still reach every handler, but this default handler writes
                // nothing for them.
                case 0:
                    Log.v(tag, message, ex);
                    break;
                case 1:
                    Log.i(tag, message, ex);
                    break;
                case 2:
                    Log.w(tag, message, ex);
                    break;
                case 3:
                    Log.e(tag, message, ex);
                    break;
                }
            }
        });
    }

    /**
     * Sets the minimum log level that this class will log, from 0 (verbose) to 3 (error).
     */
    public static void setMinLevel(int level) {
        minLevel = level;
    }

    /**
     * Creates a logger with the specified tag.
     */
    public static Logger2 forTag(String tag) {
        return new Logger2(tag);
    }

    public Logger2(String tag) {
        this.tag = tag;
    }

    public final boolean isLoggable(int level) {
        // Nothing is logged while no handlers are registered, not even errors.
        return minLevel <= level && handlers.size() > 0;
    }

    /**
     * Log an item at the verbose level (0). Concatenates the parameters separated by a
     * space. The last Throwable among them is passed on with the message.
     */
    public void verbose(Object... items) {
        log(0, items);
    }

    /**
     * Log an item at the info level (1). Concatenates the parameters separated by a
     * space. The last Throwable among them is passed on with the message.
     */
    public void info(Object... items) {
        log(1, items);
    }

    /**
     * Log an item at the warn level (2). Concatenates the parameters separated by a
     * space. The last Throwable among them is passed on with the message.
     */
    public void warn(Object... items) {
        log(2, items);
    }

    /**
     * Log an item at the error level (3). Concatenates the parameters separated by a
     * space. The last Throwable among them is passed on with the message.
     */
    public void error(Object... items) {
        log(3, items);
    }

    /**
     * Common method for logging an item, but at the specified log level.
     */
    public final void log(int level, Object... items) {
        if (!isLoggable(level)) {
            return;
        }

        Throwable ex = null;
        String message = "";
        // Every item is appended, Throwables included, and null becomes "null". If several items
        // are Throwables, the last one is passed on. For example, ("a", e) gives "a " plus e's
        // text.
        for (Object o : items) {
            if (o instanceof Throwable) {
                ex = (Throwable)o;
            }
            message += o + " ";
        }
        // trim() drops the trailing space added after the last item.
        message = message.trim();

        for (LogHandler handler : handlers) {
            handler.handle(level, tag, message, ex);
        }
        
        // These are static and shared by all loggers; they are updated only for messages that
        // passed isLoggable.
        lastMessage = message;
        lastTag = tag;
    }

    public static String lastMessage;
    public static String lastTag;

}
