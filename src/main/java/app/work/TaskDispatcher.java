/*
 * Singleton dispatcher that null-checks its arguments and then passes every block to
 * DispatcherDefaults.DEFAULT.
 */
package app.work;

import coroutines.BaseDispatcher;
import coroutines.DispatcherDefaults;
import dispatch.Dispatcher;
import runtime.IntrinsicChecks;
import scope.ExecutionContext;

public final class TaskDispatcher extends BaseDispatcher {
  public static final TaskDispatcher INSTANCE = new TaskDispatcher();
  public static final Dispatcher dispatcher = DispatcherDefaults.DEFAULT;

  @Override
  public final void dispatch(ExecutionContext context, Runnable block) {
    IntrinsicChecks.checkParameter("context", context);
    IntrinsicChecks.checkParameter("block", block);
    dispatcher.dispatch(context, block);
  }

  @Override
  public final boolean isDispatchNeeded(ExecutionContext context) {
    IntrinsicChecks.checkParameter("context", context);
    dispatcher.getClass();
    return !false;
  }
}
