package app.ui.rows;

/**
 * Holds a highlighted entry together with its label resource and whether its row is bold.
 */
public final class Selection {
    public final EventEntry entry;
    public final boolean bold;
    public final int labelResId;

    public Selection(EventEntry entry, int labelResId, boolean bold) {
        this.entry = entry;
        this.labelResId = labelResId;
        this.bold = bold;
    }
}
