package app.eventedit;

// Offset before the event in milliseconds; a negative value means no reminder.
public enum ReminderOffset {
    /**
     * The order is significant because ordinals index the reminder chooser rows and
     * DialogClickListener's clicked index.
     */
    NEVER(-1),
    ON_TIME(0),
    ONE_MIN(60000),
    FIVE_MIN(300000),
    TEN_MIN(600000),
    FIFTEEN_MIN(900000),
    HALF_HOUR(1800000),
    HOUR(3600000),
    /**
     * One day is 24 * 60 * 60 * 1000 = 86400000 ms.
     */
    DAY(86400000);

    public final long millis;

    private ReminderOffset(long millis) {
        this.millis = millis;
    }
}
