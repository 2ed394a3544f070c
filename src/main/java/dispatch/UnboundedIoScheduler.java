/*
 * Dispatcher that hands every block to the shared scheduler with the second flag set to true;
 * dispatch and dispatchYield differ only in the last flag.
 */
package dispatch;

import contexts.ExecutionContext;

import coroutines.Dispatcher;

import support.ConfigUtils;

public final class UnboundedIoScheduler extends Dispatcher {
    public static final UnboundedIoScheduler INSTANCE = new UnboundedIoScheduler();

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        SharedScheduler.INSTANCE.scheduler.dispatch(block, true, false);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        SharedScheduler.INSTANCE.scheduler.dispatch(block, true, true);
    }

    @Override
    public final Dispatcher limitedParallelism(int parallelism) {
        ConfigUtils.checkParallelism(parallelism);
        // checkParallelism rejects invalid limits first; a limit of MAX_POOL_SIZE or more returns
        // this dispatcher itself, and smaller limits get the superclass's limited view.
        return parallelism >= SchedulerSettings.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
