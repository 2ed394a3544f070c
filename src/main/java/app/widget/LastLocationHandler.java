/*
 * Turns one coordinate into a single callback for a widget. The context comes from owner according
 * to kind. A null coordinate is reported with no name; otherwise the geocoder name is used, with
 * the formatted coordinate as the fallback.
 */
package app.widget;

import android.content.Context;

import app.format.TimeFormatter;
import app.location.LocationNames;
import app.moon.Coordinate;

/**
 * Hands the device's last known location on to a widget, named by the geocoder or, without a
 * name, by its formatted coordinate. kind 6 holds the widget's WidgetLocationPrefs, kind 7 the
 * Context.
 */
public final class LastLocationHandler implements LocationConsumer {
    public final int kind;
    public final Object owner;
    public final LocationNameCallback callback;

    public LastLocationHandler(int kind, Object owner, LocationNameCallback callback) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void accept(Coordinate coordinate) {
        // Any kind other than 6 treats owner as a Context, and a mismatched owner makes this cast
        // throw.
        Context context = kind == 6 ? ((WidgetLocationPrefs) owner).context : (Context) owner;
        // Without a location the widget shows its "no location" view.
        if (coordinate == null) {
            callback.onResolved(context, false, null, null);
            return;
        }
        String name = LocationNames.findName(context, coordinate, "widget");
        if (name == null) {
            name = TimeFormatter.formatLocation(context, coordinate);
        }
        callback.onResolved(context, false, coordinate, name);
    }
}
