/*
 * Answers every location lookup with one fixed zone.
 */
package widget;

import app.moon.Coordinate;
import app.moon.LocationCallback;
import app.moon.LocationFinder;

import org.threeten.bp.ZoneId;

/**
 * The presenter's time-zone lookup for a widget with a saved zone: it always answers that zone.
 */
public final class ZoneFinder implements LocationFinder {
    public final ZoneId zone;

    public ZoneFinder(ZoneId zone) {
        this.zone = zone;
    }

    @Override
    public void findLocation(Coordinate coordinate, LocationCallback callback) {
        // The callback runs synchronously, before findLocation returns, with the caller's
        // coordinate unchanged and the saved zone's id string.
        callback.onLocationSet(coordinate, this.zone.getId());
    }
}
