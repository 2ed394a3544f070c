package app.tz;

import android.os.Handler;

import app.moon.CalculationInput;
import app.moon.ClickHandler;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.LocationCallback;
import app.moon.LocationFinder;
import app.moon.MoonPosition;

import org.threeten.bp.LocalDate;

import ui.textinput.ActionDispatcher;

import java.io.InputStream;

/**
 * Two holders in one class. Built from a CalculationInput it carries one place and time's
 * results: sun (DaylightCalculator), moon (MoonPosition) and, made on first use by state(), the
 * Milky Way data. Built from the zone data (CompatUtils.loadTimeZoneData) it is the presenter's
 * LocationFinder, which reports the zone id found for a place.
 */
public final class BindArgs implements LocationFinder {
    public final CalculationInput input;
    public final Object sun;
    public final Object moon;
    public Object second;
    public final Object poster;
    public final InputStream zoneData;

    public BindArgs(CalculationInput input) {
        this.input = input;
        this.sun = new DaylightCalculator(input);
        this.moon = new MoonPosition(input);
        this.poster = null;
        this.zoneData = null;
    }

    public BindArgs(Object poster, InputStream zoneData) {
        this.input = null;
        this.sun = null;
        this.moon = null;
        this.poster = poster;
        this.zoneData = zoneData;
    }

    /** The Milky Way data, computed once on first use. */
    public final ClickHandler state() {
        if (this.second == null) {
            this.second = new ClickHandler(this.input);
        }
        return (ClickHandler) this.second;
    }

    /** The place's local date. */
    public final LocalDate getDate() {
        return this.input.dateTime.toLocalDate();
    }

    /**
     * The zone data holds no polygon table here, so no zone id is found: the callback gets null,
     * posted through the poster's handler like a looked-up answer, and the presenter estimates the
     * zone from the longitude.
     */
    @Override
    public final void findLocation(final Coordinate coords, final LocationCallback callback) {
        ((Handler) ((ActionDispatcher) this.poster).target).post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationSet(coords, null);
            }
        });
    }
}
