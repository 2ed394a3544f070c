/*
 * Coroutine dispatcher that sends every block to its TaskScheduler and ignores the context; plain
 * and yielding dispatch differ only in the constant passed, 6 or 2.
 */
package dispatch;

import contexts.ExecutionContext;

import coroutines.ExecutorDispatcher;

public abstract class DispatchBase extends ExecutorDispatcher {
    public TaskScheduler scheduler;

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        TaskScheduler.dispatchWithDefaults(this.scheduler, block, 6);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        TaskScheduler.dispatchWithDefaults(this.scheduler, block, 2);
    }
}
