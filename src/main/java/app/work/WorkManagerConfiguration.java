/*
 * Holds fixed work-scheduling settings: two thread pools, the default coroutine dispatcher,
 * factory providers, job bounds and a scheduler limit, all set in the constructor.
 */
package app.work;

import android.os.Build;
import app.sunposition.main.CompatUtils;
import coroutines.DispatcherDefaults;
import dispatch.Dispatcher;
import java.util.concurrent.ExecutorService;
import location.LocationAccumulator;

public final class WorkManagerConfiguration {

  public final Provider clockFactory;
  public final int maxSchedulerLimit;
  public final int maxConcurrentTasks;
  public final int maxJobs;
  public final int minJobs;
  public final Provider workerFactory;
  public final Provider inputMerger;
  public final Provider traceFactory;
  public final boolean runInForeground;
  public final LocationAccumulator runnableScheduler;
  public final ExecutorService backgroundExecutor;
  public final Dispatcher coroutineContext;
  public final ExecutorService ioExecutor;

  /**
   * Every field gets a fixed default here, and the passed provider is not read.
   */
  public WorkManagerConfiguration(Provider build) {
    // The two pools differ only in the flag given to CompatUtils.createThreadPool, false for
    // ioExecutor and true for backgroundExecutor.
    this.ioExecutor = CompatUtils.createThreadPool(false);
    this.coroutineContext = DispatcherDefaults.DEFAULT;
    this.backgroundExecutor = CompatUtils.createThreadPool(true);
    this.inputMerger = new Provider(0);
    this.workerFactory = Provider.DEFAULT_WORKER;
    this.clockFactory = Provider.DEFAULT_CLOCK;
    this.runnableScheduler = new LocationAccumulator(4);
    this.minJobs = 4;
    // Integer.MAX_VALUE leaves the upper job bound effectively open, while the lower bound stays
    // at 4.
    this.maxJobs = Integer.MAX_VALUE;
    // On API level 23 the limit is 10; on every other level it is 20.
    this.maxSchedulerLimit = Build.VERSION.SDK_INT == 23 ? 10 : 20;
    this.maxConcurrentTasks = 8;
    this.runInForeground = true;
    this.traceFactory = new Provider(0);
  }
}
