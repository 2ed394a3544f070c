package app.moon;

import app.astro.Angle;
import app.astro.ColorGradient;
import app.astro.GalacticCenter;
import app.astro.SkyPosition;
import app.compass.JulianDate;
import java.util.function.Function;

/**
 * Maps a latitude in degrees, at longitude 0, to the degrees of the second value from
 * separationPair. Source fields of another type throw ClassCastException.
 */
public final class SunPositionFunction implements Function<Double, Double> {
    public final ClickHandler source;

    public SunPositionFunction(ClickHandler source) {
        this.source = source;
    }

    @Override
    public final Double apply(Double latitude) {
        ClickHandler s = source;
        SkyPosition point = SkyPosition.fromAngles(Angle.ofDegrees(latitude),
                Angle.ofDegrees(0.0));
        return GalacticCenter.separationPair(point, s.time,
                s.observer).second.degrees;
    }
}
