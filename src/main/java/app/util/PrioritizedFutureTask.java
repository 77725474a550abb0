/*
 * Wraps a Callable or Runnable, first passed through TaskWrappers, in a FutureTask that sorts
 * priority tasks ahead of others. Within each group it sorts by a sequence number taken at
 * construction from a counter on TaskScheduler. Both constructors run the same setup: the name
 * must be non-empty, and it labels failures logged to the scheduler's error log before the
 * exception is stored. Ordering depends only on the priority flag and the sequence number, so
 * neither may change after construction.
 */
package app.util;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Future task ordered for a priority queue: priority tasks come first, then tasks in the order
 * they were created.
 */
public final class PrioritizedFutureTask<V> extends FutureTask<V>
        implements Comparable {

    public final String name;

    /** Sequence number taken from the scheduler's counter when the task is created. */
    public final long sequenceNumber;

    public final TaskScheduler scheduler;

    /** True if we should treat this task as a high priority task. */
    public final boolean isPriority;

    public PrioritizedFutureTask(TaskScheduler scheduler, Callable callable,
                               boolean isPriority, String name) {
        super(TaskWrappers.get().wrapCallable(callable));

        this.scheduler = scheduler;
        Checks.checkNotEmpty(name);
        this.sequenceNumber = TaskScheduler.sequenceCounter().getAndIncrement();
        this.name = name;
        this.isPriority = isPriority;

        // getAndIncrement returns the value before incrementing, so after this number the counter
        // wraps to Long.MIN_VALUE and later tasks would sort before earlier ones.
        if (this.sequenceNumber == Long.MAX_VALUE) {
            scheduler.logs().error().log("Tasks index overflow");
        }
    }

    public PrioritizedFutureTask(TaskScheduler scheduler, Runnable runnable,
                               boolean isPriority, String name) {
        super(TaskWrappers.get().wrapRunnable(runnable), null);

        this.scheduler = scheduler;
        Checks.checkNotEmpty(name);
        this.sequenceNumber = TaskScheduler.sequenceCounter().getAndIncrement();
        this.name = name;
        this.isPriority = isPriority;

        if (this.sequenceNumber == Long.MAX_VALUE) {
            scheduler.logs().error().log("Tasks index overflow");
        }
    }

    /** {@inheritDoc} */
    @Override
    public final int compareTo(Object o) {
        PrioritizedFutureTask otherTask = (PrioritizedFutureTask) o;

        // Example: a priority task numbered 10 against a normal task numbered 3 returns -1, so
        // priority decides before order does.
        if (this.isPriority != otherTask.isPriority) {
            return this.isPriority ? -1 : 1;
        }

        if (this.sequenceNumber < otherTask.sequenceNumber) {
            return -1;
        } else if (this.sequenceNumber > otherTask.sequenceNumber) {
            return 1;
        }

        // Reached only when both the priority flag and the sequence number match; it logs a
        // warning and reports the tasks as equal.
        scheduler.logs().warn().log("Two tasks share the same index. index", this.sequenceNumber);
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final void setException(Throwable throwable) {
        // Logs the failure under the task's name before storing it, so it is recorded even if get
        // is never called.
        scheduler.logs().error().log(name, throwable);

        super.setException(throwable);
    }
}
