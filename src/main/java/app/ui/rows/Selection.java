package app.ui.rows;

/**
 * Holds an entry together with its index and an enabled flag.
 */
public final class Selection {
    public final EventEntry entry;
    public final boolean enabled;
    public final int index;

    public Selection(EventEntry event, int index, boolean enabled) {
        this.entry = event;
        this.index = index;
        this.enabled = enabled;
    }
}
