/*
 * Base for tasks with a fixed index and limit that subclasses apply to a TaskTarget.
 */
package app.util;

public abstract class ActionTask {
    public final int index;
    public final int limit;

    public ActionTask(int index, int limit) {
        this.index = index;
        this.limit = limit;
    }

    public abstract void apply(TaskTarget target);
}
