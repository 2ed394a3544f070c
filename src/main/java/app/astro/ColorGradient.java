/*
 * Turns the sun's altitude over a span of time into a horizontal Android shader. A kind-1 instance
 * keeps two parallel lists, colours and positions from 0 to 1. addSpan fills them from a
 * SunPositionState: addStop colours each event by altitude and places it by time, and insertStop
 * adds paired stops for hard edges. toGradient is called last. Instances of any other kind hold
 * observer values instead.
 */
package app.astro;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

import app.compass.JulianDate;
import app.moon.SunEvent;
import sunposition.ui.SunPositionState;

import java.util.ArrayList;

public final class ColorGradient {

    /**
     * Typed as Object because the content depends on kind: with kind 1, stops is an ArrayList of
     * Float fractions and colors an ArrayList of ARGB Integers; otherwise they hold the longitude
     * and latitude Angles.
     */
    public final Object stops;
    public final Object colors;
    public final double startTime;
    public final double endTime;

    // Kind 1 starts an empty gradient between two Julian days. Any other kind keeps the two values as
    // latitude and longitude of an observer at sea level, together with rho*cos(phi') and rho*sin(phi').
    public ColorGradient(double startTime, double endTime, int kind) {
        if (kind == 1) {
            stops = new ArrayList<>(120);
            colors = new ArrayList<>(120);
            this.startTime = startTime;
            this.endTime = endTime;
        } else {
            stops = Angle.ofDegrees(endTime);
            Angle latitude = Angle.ofDegrees(startTime);
            colors = latitude;
            double phi = latitude.radians;
            // tan u = (6356755.288 / 6378140)·tan φ, polar over equatorial radius in metres; the
            // zero terms below stand for height, so φ = 0 gives u = 0, rho·sin = 0 and rho·cos =
            // 1.
            double u = Math.atan2(Math.tan(phi) * 6.356755288157528E06, 6.37814E06);
            double rhoSinPhi = Math.sin(u) * 6.356755288157528E06 / 6.37814E06;
            this.endTime = Math.sin(phi) * 0.0 / 6.37814E06 + rhoSinPhi;
            double rhoCosPhi = Math.cos(u);
            this.startTime = Math.cos(phi) * 0.0 / 6.37814E06 + rhoCosPhi;
        }
    }

    /**
     * Returns with the lists unchanged unless both end events and their times exist. Otherwise it
     * adds the first event, then each hour's events, then the last event, then sunrise and sunset
     * edges where the calculator has them.
     */
    public void addSpan(SunPositionState state) {
        SunEvent prev = state.firstEvent;
        SunEvent next = state.lastEvent;

        if (prev == null || next == null) {
            return;
        }

        JulianDate localTime = prev.time;
        JulianDate endTime = next.time;

        if (localTime == null || endTime == null) {
            return;
        }

        addStop(prev);

        while (localTime.isBefore(endTime)) {
            for (SunEvent event : state.events) {
                if (event == null) {
                    continue;
                }

                final JulianDate eventTime = event.time;
                if (eventTime == null) {
                    continue;
                }

                // An event counts for the hour window starting at localTime, start included and
                // end excluded, so consecutive windows touch without overlapping.
                if (localTime.julianDay <= eventTime.julianDay &&
                    eventTime.julianDay - localTime.julianDay < 1.0f / 24) {
                    addStop(event);
                }
            }
            localTime = localTime.plusDays(1.0f / 24);
        }

        addStop(next);

        final SunEvent sunrise = state.calculator == null ? null : state.calculator.sunrise;
        if (sunrise != null && sunrise.time != null) {
            // Two stops at one position make the colour jump instead of blend; sunset uses the
            // same colours in reverse.
            insertStop(sunrise.time, 0xFF478093, 0xFFE46C00);
        }

        final SunEvent sunset = state.calculator == null ? null : state.calculator.sunset;
        if (sunset != null && sunset.time != null) {
            insertStop(sunset.time, 0xFFE46C00, 0xFF478093);
        }
    }

    @SuppressWarnings("unchecked")
    public void addStop(SunEvent event) {
        final ArrayList<Integer> colors = (ArrayList<Integer>) this.colors;
        final float altitude = (float) (180 * (event.position.altitude) / Math.PI);
        int color;
        // The altitude is converted from radians to degrees, and branches are tested in order, so
        // each boundary goes to the first match. Inside a band the blend fraction is the height
        // above its lower edge over 6: −15 gives (−15 + 18) / 6 = 0.5.
        if (altitude <= -18) {
            color = 0xFF092532;
        } else if (altitude >= 6) {
            color = 0xFFE8CB00;
        } else if (altitude < -12) {
            color = ColorUtils.blendARGB(0xFF092532, 0xFF174557, (altitude + 18) / 6);
        } else if (altitude <= -6) {
            color = ColorUtils.blendARGB(0xFF174557, 0xFF236178, (altitude + 12) / 6);
        } else if (altitude < -0.833) {
            color = ColorUtils.blendARGB(0xFF236178, 0xFF478093, (altitude + 6) / 6);
        } else {
            // Covers −0.833 up to below 6; Math.max turns negative altitudes into fraction 0,
            // while 3 blends halfway.
            color = ColorUtils.blendARGB(0xFFE46C00, 0xFFE8CB00, Math.max(0, altitude) / 6);
        }

        colors.add(color);
        final ArrayList<Float> stops = (ArrayList<Float>) this.stops;
        // Share of the span: for a span from S to S+1 days, an event at S+0.25 gives 0.25; times
        // outside give values below 0 or above 1.
        stops.add(Float.valueOf((float) ((event.time.julianDay - startTime) / (endTime - startTime))));
    }

    @SuppressWarnings("unchecked")
    public LinearGradient toGradient(float width, float height) {
        final ArrayList<Integer> colorList = (ArrayList<Integer>) this.colors;
        final int[] colors = new int[colorList.size()];
        final ArrayList<Float> stopList = (ArrayList<Float>) this.stops;
        final float[] stops = new float[stopList.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorList.get(i);
            stops[i] = stopList.get(i);
        }
        // Android rejects fewer than two colours. The lists always grow together, so the lengths
        // match. The stops run left to right over the width; CLAMP repeats the end colours beyond
        // the first and last stops.
        return new LinearGradient(0.0F, 0.0F, width, 0.0F, colors, stops, Shader.TileMode.CLAMP);
    }

    /**
     * Inserts value twice after every stop not greater than it, with color1 before color2. Stops
     * [0.1, 0.3, 0.5] and value 0.3 give i = 2 and [0.1, 0.3, 0.3, 0.3, 0.5], the new colours at 2
     * and 3. The scan assumes ascending stops.
     */
    @SuppressWarnings("unchecked")
    public void insertStop(JulianDate time, int color1, int color2) {
        final ArrayList<Integer> colors = (ArrayList<Integer>) this.colors;
        final ArrayList<Float> stops = (ArrayList<Float>) this.stops;
        float value = (float) ((time.julianDay - startTime) / (endTime - startTime));
        int i = 0;
        for (; i < stops.size(); i++) {
            if (stops.get(i) > value) {
                break;
            }
        }
        stops.add(i, Float.valueOf(value));
        stops.add(i, Float.valueOf(value));
        colors.add(i, color1);
        colors.add(i + 1, color2);
    }
}
