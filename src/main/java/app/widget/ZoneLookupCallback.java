/*
 * Sets the setup screen's time zone from the looked-up id or, failing that, a whole-hour offset.
 */
package app.widget;

import app.moon.Coordinate;
import app.moon.LocationCallback;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;

/**
 * Receives the time zone looked up for the chosen place of a widget set-up screen. Without a
 * zone id the zone is estimated from the longitude, one hour per 15 degrees.
 */
public final class ZoneLookupCallback implements LocationCallback {
    public final WidgetConfigActivity owner;

    public ZoneLookupCallback(WidgetConfigActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationSet(Coordinate coordinate, String zoneId) {
        if (zoneId != null) {
            owner.setTimeZone(ZoneId.of(zoneId));
            return;
        }
        // Example: longitude -73.9 / 15 = -4.93, rounded to -5 hours; 172.5 gives 11.5, which
        // Math.round takes up to 12.
        owner.setTimeZone(ZoneOffset.ofHours((int) Math.round(coordinate.longitude / 15.0)));
    }
}
