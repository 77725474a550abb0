/*
 * Runs submitted tasks one at a time, in submission order, on the delegate executor. Each task is
 * wrapped so that, when it finishes or throws, it hands the next queued task to the delegate.
 * currentTask is non-null while a task is in flight, so execute starts the chain only when the
 * executor is idle. All queue access is synchronized on this executor.
 */
package app.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> taskQueue = new ArrayDeque<>();
    public final Executor delegate;

    public Runnable currentTask;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    public synchronized void scheduleNext() {
        Runnable next = taskQueue.poll();
        currentTask = next;

        if (next != null) {
            delegate.execute(next);
        }
    }

    @Override
    public synchronized void execute(Runnable task) {
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Scheduling in finally keeps the queue draining even when a task throws.
                    scheduleNext();
                }
            }
        });

        // If a task is already running, its wrapper starts this one later, so the order stays
        // first in, first out.
        if (currentTask == null) {
            scheduleNext();
        }
    }
}
