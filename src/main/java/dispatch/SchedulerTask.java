/*
 * Base for scheduled work, holding a submission time and whether the task blocks.
 */
package dispatch;

public abstract class SchedulerTask implements Runnable {
    public boolean blocking;
    public long submissionTime;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
