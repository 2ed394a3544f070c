package app.ui.rows;

import app.tz.BindArgs;

/** Format step used by TextBinder. */
public interface TextFormatter {
    /**
     * Called from TextBinder.load; the result is wrapped in a TextResult.
     */
    String format(BindArgs input);
}
