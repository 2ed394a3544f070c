/*
 * Handles a time-zone lookup result by giving the presenter a zone for its current location.
 * Results are ignored when they are stale or when the zone is set by hand.
 */
package app.moon;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;

/**
 * Receives the zone found for the presenter's place. A result is applied only while the zone
 * follows the place and the place is still the one asked about. With no zone id the zone is
 * estimated from the longitude (15° an hour), keeping the local date and time.
 */
public final class ZoneCallback implements LocationCallback {
    public final SunPositionPresenter presenter;

    public ZoneCallback(SunPositionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocationSet(Coordinate coords, String label) {
        SunPositionPresenter p = this.presenter;
        if (p.useLocationService && coords != null && coords.equals(p.location)) {
            // ZoneId.of throws for an id it cannot parse. Without an id, a longitude of −73.9°
            // gives −4.93, which rounds to a UTC−5 offset. Longitudes within ±180° stay inside the
            // ±18 hours ZoneOffset accepts.
            p.setTimeZone(label != null ? ZoneId.of(label)
                    : ZoneOffset.ofHours((int) Math.round(coords.longitude / 15.0)));
        }
    }
}
