/*
 * Task that captures an AppInitializer and an InitStep so that running it later passes both to the
 * static AppInitializer.execute.
 */
package app.util;

public final class DeferredAction implements Task {
    public final AppInitializer owner;
    public final InitStep action;

    public DeferredAction(AppInitializer owner, InitStep action) {
        this.owner = owner;
        this.action = action;
    }

    public static Task create(AppInitializer owner, InitStep action) {
        return new DeferredAction(owner, action);
    }

    @Override
    public void run() {
        AppInitializer.execute(owner, action);
    }
}
