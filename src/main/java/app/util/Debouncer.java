package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the action once calls stop pushing its deadline later. Only one scheduled task exists at a
 * time.
 */
public final class Debouncer {


	public final Runnable action;
	public final Executor executor;
	public final ElapsedTimer clock;
	public final ScheduledExecutorService scheduler;

	public ScheduledFuture<?> future;
	public boolean pending;
	public long deadlineNanos;

	public Debouncer(Runnable action, Executor executor, ScheduledExecutorService scheduler, ElapsedTimer clock) {
		this.action = action;
		this.executor = executor;
		this.scheduler = scheduler;
		this.clock = clock;
		// Start the clock
		clock.start();
	}

	/**
	 * With interrupt false, only pending is cleared. The scheduled task still fires and then exits
	 * at the pending check. A running action is never interrupted.
	 */
	public void cancel(boolean interrupt) {
		pending = false;
		if (interrupt && future != null) {
			future.cancel(false /*mayInterruptIfRunning*/);
			future = null;
		}
	}

	public void reschedule(long delay, TimeUnit unit) {
		long delayNanos = unit.toNanos(delay);
		long due = now() + delayNanos;

		pending = true;

		// The comparison uses subtraction so it still works if the clock wraps. A later deadline
		// keeps the existing task, which reschedules itself for the time left. deadlineNanos
		// starts at zero, but future is null then, so the first call always schedules.
		if (((due - deadlineNanos) < 0) || (future == null)) {
			if (future != null) {
				future.cancel(false /*mayInterruptIfRunning*/);
			}
			// The new deadline is earlier than the scheduled one, or nothing is scheduled yet
			future = scheduler.schedule(new ActionDispatcher(), delayNanos, TimeUnit.NANOSECONDS);
		}

		// Always stored, so each call can push the deadline later.
		deadlineNanos = due;
	}

	public final long now() {
		return clock.elapsed(TimeUnit.NANOSECONDS);
	}

	/**
	 * Hands the deadline check over to the {@link #executor}.
	 */
	public final class ActionDispatcher implements Runnable {
		@Override public void run() {
			executor.execute(new DeadlineChecker());
		}
	}

	/**
	 * Checks if the {@link #deadlineNanos} has elapsed
	 */
	public final class DeadlineChecker implements Runnable {

		@Override public void run() {
			if (!pending) {
				// return quickly if we were cancelled since sometimes cancel() can't cancel us.
				future = null;
				return;
			}

			long now = now();
			long remainingNanos = deadlineNanos - now;

			if (remainingNanos > 0) { // deadline not reached yet
				future = scheduler.schedule(new ActionDispatcher(), (deadlineNanos - now), TimeUnit.NANOSECONDS);
				return;
			}

			// Deadline reached; run the action
			pending = false;
			future = null;
			action.run();
		}
	}

}
