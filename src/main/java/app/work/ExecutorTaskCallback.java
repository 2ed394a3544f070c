/*
 * Packs the executor's worker, work name, supplier and result holder together with the caller's
 * completer into a kind-0 DeferredAction and runs it on the given executor.
 */
package app.work;

import androidx.lifecycle.C_2;
import functions.ForegroundInfoSupplier;
import futures.FutureCompleter;
import futures.FutureResolver;
import java.util.concurrent.Executor;
import result.EmptyResult;

public final class ExecutorTaskCallback
implements FutureResolver {
  public final Executor executor;
  public final Provider worker;
  public final String workName;
  public final ForegroundInfoSupplier action;
  public final C_2 resultLiveData;

  public ExecutorTaskCallback(
      Executor executor,
      Provider worker,
      String label,
      ForegroundInfoSupplier action,
      C_2 resultLiveData) {
    this.executor = executor;
    this.worker = worker;
    this.workName = label;
    this.action = action;
    this.resultLiveData = resultLiveData;
  }

  @Override
  public final Object start(FutureCompleter completer) {
    final DeferredAction runnable = new DeferredAction(this.worker, this.workName, this.action, this.resultLiveData, completer, 0);
    this.executor.execute(runnable);
    return EmptyResult.INSTANCE;
  }
}
