/*
 * Shared singleton action whose run calls AppInitializer.initialize; getInstance returns the
 * single INSTANCE.
 */
package app.util;

public final class InitRunnable implements RunnableAction {
    @Override
    public void run() {
        AppInitializer.initialize();
    }

    public static final InitRunnable INSTANCE = new InitRunnable();

    public static RunnableAction getInstance() {
        return INSTANCE;
    }
}
