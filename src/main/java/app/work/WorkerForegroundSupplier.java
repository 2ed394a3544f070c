/*
 * Supplies a worker's foreground info, or fails for kind 0 where no implementation is available.
 */
package app.work;

import androidx.work.Worker;
import functions.ForegroundInfoSupplier;
import runtime.Lambda;

public final class WorkerForegroundSupplier extends Lambda implements ForegroundInfoSupplier {
  public final int kind;
  public final Worker worker;

  public WorkerForegroundSupplier(Worker worker, int kind) {
    super(0);
    this.kind = kind;
    this.worker = worker;
  }

  @Override
  public final Object getForegroundInfo2() {
    // Kind 0 throws an IllegalStateException for expedited requests, and any other kind returns
    // the worker's c() result.
    switch (this.kind) {
      case 0:
        this.worker.getClass();
        throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
      default:
        return this.worker.c();
    }
  }
}
