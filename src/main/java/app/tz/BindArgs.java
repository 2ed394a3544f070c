/*
 * Holds either one calculation's results or a zone lookup table, depending on the constructor
 * used; the other role's fields stay null. In the results role, sun and moon are built at once and
 * the Milky Way object on the first state() call. In the zone role, findLocation parses the table
 * once under a lock, picks the nearest listed place by central angle and posts its zone id through
 * the poster's Handler, so the callback runs on that handler's thread.
 */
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
    /**
     * Not final because state() fills it on the first call; it stays null until then.
     */
    public Object milkyWay;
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
        if (this.milkyWay == null) {
            this.milkyWay = new ClickHandler(this.input);
        }
        return (ClickHandler) this.milkyWay;
    }

    /** The place's local date. */
    public final LocalDate getDate() {
        // Only meaningful on a results instance, since the zone-table constructor leaves input
        // null.
        return this.input.dateTime.toLocalDate();
    }

    /**
     * The zone data is a table of populated places with their zones ("latitude longitude zone-id"
     * a line); a coordinate gets the zone of the nearest place, posted through the poster's handler
     * like a looked-up answer. Without a table the callback gets null and the presenter estimates
     * the zone from the longitude.
     */
    @Override
    public final void findLocation(final Coordinate coords, final LocationCallback callback) {
        // The table search runs on the calling thread; only the callback is deferred to the
        // handler.
        final String zoneId = nearestZone(coords);
        ((Handler) ((ActionDispatcher) this.poster).target).post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationSet(coords, zoneId);
            }
        });
    }

    private ArrayList<String[]> zones;

    private synchronized String nearestZone(Coordinate coords) {
        // The table is parsed only once; after a read failure, zones keeps the lines read so far
        // and is not reread.
        if (zones == null) {
            zones = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(zoneData, "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Fields are split on single spaces, so "51.5 -0.1 Europe/London" is kept,
                    // while a line with a doubled space yields an extra empty field and is
                    // skipped.
                    String[] fields = line.trim().split(" ");
                    if (fields.length == 3) zones.add(fields);
                }
            } catch (IOException e) {
                // no table: no zone is found
            }
        }
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        double lat = Math.toRadians(coords.latitude);
        for (String[] zone : zones) {
            double zoneLat = Math.toRadians(Double.parseDouble(zone[0]));
            // Below, the clamp to [-1, 1] stops rounding from pushing the cosine past 1 for nearly
            // equal points, where acos would give NaN. Example: two points on the equator 90
            // degrees apart give a cosine of 0 and an angle of pi/2.
            double dLon = Math.toRadians(Double.parseDouble(zone[1]) - coords.longitude);
            // central angle between the two places
            double distance = Math.acos(Math.max(-1, Math.min(1,
                    Math.sin(lat) * Math.sin(zoneLat) + Math.cos(lat) * Math.cos(zoneLat) * Math.cos(dLon))));
            // The strict comparison keeps the first of equally near places, and an empty table
            // leaves best null.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = zone[2];
            }
        }
        return best;
    }
}
