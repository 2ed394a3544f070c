package app.moon;

import app.astro.Angle;
import app.astro.ColorGradient;
import app.astro.GalacticCenter;
import app.astro.SkyPosition;
import app.compass.JulianDate;
import com.google.android.material.datepicker.c_2;
import java.util.function.Function;

/**
 * Maps a latitude in degrees, at longitude 0, to the degrees of the second value from
 * separationPair. Source fields of another type throw ClassCastException.
 */
public final class SunPositionFunction implements Function<Double, Double> {
    public final c_2 source;

    public SunPositionFunction(c_2 source) {
        this.source = source;
    }

    @Override
    public final Double apply(Double latitude) {
        c_2 s = source;
        SkyPosition point = SkyPosition.fromAngles(Angle.ofDegrees(latitude),
                Angle.ofDegrees(0.0));
        return GalacticCenter.separationPair(point, (JulianDate) s.h_2,
                (ColorGradient) s.g).second.degrees;
    }
}
