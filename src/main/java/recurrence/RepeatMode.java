/*
 * The four modes that RepeatSchedule.nextOccurrence handles case by case.
 */
package recurrence;

public enum RepeatMode {
    NEVER,
    DAILY,
    WEEKLY,
    MONTHLY
}
