/*
 * Lets a coroutine wait for a Google Play services Task without blocking. A finished task's
 * outcome is returned or thrown at once. An unfinished one suspends the caller until a completion
 * listener resumes it. Errors come back as the task's own exception, and a cancelled task ends the
 * wait with cancellation.
 */
package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import java.util.concurrent.CancellationException;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public abstract class TaskAwaiter {

  public static final <T> Object await(Task<T> task, Continuation<? super T> continuation) {
    return awaitTask(task, null, continuation);
  }

  /**
   * Returns the task's result, or the COROUTINE_SUSPENDED marker when the caller must wait for the
   * listener.
   */
  private static final <T> Object awaitTask(Task<T> task, CancellationTokenSource cancellationTokenSource, Continuation<? super T> continuation) {
    if (!task.isComplete()) {
      CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
      // Ties the continuation to the calling coroutine's Job before it is used, so cancelling that
      // Job cancels the wait.
      cont.initCancellability();

      // With DirectExecutor the listener runs on whichever thread completes the task; the
      // intercepted continuation then hands the resumption to the coroutine's dispatcher.
      task.addOnCompleteListener(DirectExecutor.instance, new OnCompleteListener() {
        @Override
        public final void onComplete(Task t) {
          // The exception is checked before cancellation, in the same order as the completed-task
          // path below.
          Exception e = t.getException();
          if (e == null) {
            if (t.isCanceled()) {
              CancellableContinuation.DefaultImpls.cancel$default(cont, (Throwable) null, 1, (Object) null);
            } else {
              cont.resumeWith(t.getResult());
            }
          } else {
            cont.resumeWith(ResultKt.createFailure(e));
          }
        }
      });
      // If the task finished between the isComplete check and registration, the listener may
      // already have resumed cont, and this returns the value instead of the suspension marker.
      Object object = cont.getResult();
      if (object == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
        DebugProbesKt.probeCoroutineSuspended(continuation);
      }
      return object;
    }
    Exception e = task.getException();
    if (e != null) {
      // sneakyThrow never returns; the throw keyword only satisfies the compiler, while checked
      // exceptions pass through unwrapped.
      throw sneakyThrow(e);
    }
    if (task.isCanceled()) {
      String message = "Task " + task + " was cancelled normally.";
      throw new CancellationException(message);
    }
    return task.getResult();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
