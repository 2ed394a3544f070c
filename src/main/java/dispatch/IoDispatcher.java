/*
 * Process-wide IO dispatcher that forwards every block to a parallelism-limited view of
 * UnboundedIoScheduler, and can also serve as a plain Executor. The limit comes from the
 * kotlinx.coroutines.io.parallelism property. It defaults to the larger of 64 and the processor
 * count, e.g. 64 on an 8-core device and 128 with 128 processors.
 */
package dispatch;

import contexts.EmptyExecutionContext;
import contexts.ExecutionContext;

import coroutines.Dispatcher;
import coroutines.ExecutorDispatcher;

import support.ConfigUtils;
import support.Processors;

import java.util.concurrent.Executor;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    public static final Dispatcher dispatcher;

    static {
        UnboundedIoScheduler unboundedIoScheduler = UnboundedIoScheduler.INSTANCE;
        int processors = Processors.availableProcessors;
        dispatcher = unboundedIoScheduler.limitedParallelism(ConfigUtils.intProperty("kotlinx.coroutines.io.parallelism", 64 >= processors ? 64 : processors, 12));
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        dispatcher.dispatchYield(context, block);
    }

    @Override
    public final void close() {
        // Callers cannot shut down the shared IO dispatcher.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void execute(Runnable command) {
        // Executor calls run with an empty context.
        dispatch(EmptyExecutionContext.INSTANCE, command);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
