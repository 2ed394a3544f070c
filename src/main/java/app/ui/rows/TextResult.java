package app.ui.rows;

/** Holds the text for a text row. */
public final class TextResult {
    /**
     * Holds whatever the formatter returned; display() passes it to setText unchanged.
     */
    public final String text;

    public TextResult(String text) {
        this.text = text;
    }
}
