/*
 * load produces a value from the context and arguments, and display then shows it.
 */
package app.ui.rows;

import app.tz.BindArgs;

import android.content.Context;

public interface ValueLoader {
    void display(Object obj);

    Object load(Context context, BindArgs args);
}
