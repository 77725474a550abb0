/*
 * Wraps a TaskHandler as a Play services Task Continuation: then passes the owner and the finished
 * task to TaskHandler.handleResult and returns what it gives back.
 */
package app.util;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class TaskResultAdapter implements Continuation {

  public final TaskHandler owner;

  public TaskResultAdapter(TaskHandler owner) {
    this.owner = owner;
  }

  public static Continuation create(TaskHandler owner) {
    return new TaskResultAdapter(owner);
  }

  @Override
  public Object then(Task task) {
    return TaskHandler.handleResult(owner, task);
  }
}
