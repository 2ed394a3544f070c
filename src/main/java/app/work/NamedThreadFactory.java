/*
 * Creates threads with numbered names, using a "WM.task-" or "androidx.work-" prefix picked at
 * construction.
 */
package app.work;

import runtime.IntrinsicChecks;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
  public final boolean isTaskPrefixed;
  public final AtomicInteger threadCount;

  public NamedThreadFactory(boolean isTaskPrefixed) {
    this.isTaskPrefixed = isTaskPrefixed;
    this.threadCount = new AtomicInteger(0);
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    IntrinsicChecks.checkParameter("runnable", runnable);
    String prefix = this.isTaskPrefixed ? "WM.task-" : "androidx.work-";
    // incrementAndGet starts at 1, so names run "WM.task-1", "WM.task-2", and concurrent calls
    // still get distinct numbers.
    return new Thread(runnable, prefix + this.threadCount.incrementAndGet());
  }
}
