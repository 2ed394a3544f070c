/*
 * Scheduler task that runs a wrapped Runnable and keeps its submission time and blocking flag.
 */
package dispatch;

import coroutines.DebugStrings;

public final class RunnableTask extends SchedulerTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.block = block;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.block.run();
    }

    @Override
    public final String toString() {
        // Renders as Task[ClassName@hex, submissionTime, Blocking or Non-blocking], e.g.
        // Task[Job@hex, 1200, Non-blocking].
        StringBuilder sb = new StringBuilder("Task[");
        sb.append(this.block.getClass().getSimpleName());
        sb.append('@');
        sb.append(DebugStrings.hexAddress(this.block));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        sb.append(this.blocking ? "Blocking" : "Non-blocking");
        sb.append(']');
        return sb.toString();
    }
}
