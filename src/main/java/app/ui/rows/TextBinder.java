/*
 * Turns BindArgs into a TextResult through the supplied TextFormatter in load, and in display
 * writes that text to the view.
 */
package app.ui.rows;

import android.content.Context;
import android.widget.TextView;

import app.tz.BindArgs;

/** Text-row binder; display() sets the formatted text on the view. */
public final class TextBinder implements ValueLoader {
    public final TextView view;
    public final TextFormatter formatter;

    public TextBinder(TextView view, TextFormatter formatter) {
        this.view = view;
        this.formatter = formatter;
    }

    @Override
    public Object load(Context context, BindArgs input) {
        return new TextResult(formatter.format(input));
    }

    @Override
    public void display(Object extra) {
        // Any other object, including null, is ignored and leaves the view's current text in
        // place.
        if (!(extra instanceof TextResult)) {
            return;
        }
        String t = ((TextResult) extra).text;
        view.setText(t);
    }
}
