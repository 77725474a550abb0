/*
 * Forwards the outcome of task callbacks to completionSource. When a task completes, onComplete
 * posts a ContinuationRunnable built from this object and that task to executor. The success,
 * failure and cancel callbacks mark completionSource as succeeded, failed or canceled. The static
 * getters return the continuation and completion source of a given instance.
 */
package app.util;

import java.util.concurrent.Executor;

public final class TaskContinuation<TResult, TContinuationResult>
        implements SuccessListener<TContinuationResult>, FailureListener, CancelListener, CompletionListener {
    public final Executor executor;
    public final ContinuationCallback continuation;
    public final TaskCompletion completionSource;


    public TaskContinuation(Executor executor,
            ContinuationCallback continuation,
            TaskCompletion completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    public static ContinuationCallback getContinuation(TaskContinuation taskContinuation) {
        return taskContinuation.continuation;
    }

    public static TaskCompletion getCompletionSource(TaskContinuation taskContinuation) {
        return taskContinuation.completionSource;
    }

    @Override
    public final void onCanceled() {
        completionSource.markCanceled();
    }

    @Override
    public final void onUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onComplete(Task task) {
        // The finished task is not processed on the completing thread; it is handed with this
        // object to executor.
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onFailure(Exception e) {
        completionSource.markFailed(e);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        completionSource.markSucceeded(result);
    }
}
