package app.moon;

import app.astro.Angle;
import app.astro.GalacticCenter;
import app.astro.SkyPosition;
import java.util.function.Function;

/**
 * Maps a galactic longitude in degrees, on the galactic equator, to its altitude in degrees (from
 * horizontalPosition) for the source's observer and time.
 */
public final class SunPositionFunction implements Function<Double, Double> {
    public final ClickHandler source;

    public SunPositionFunction(ClickHandler source) {
        this.source = source;
    }

    @Override
    public final Double apply(Double galacticLongitude) {
        SkyPosition point = SkyPosition.fromAngles(Angle.ofDegrees(galacticLongitude),
                Angle.ofDegrees(0.0));
        return GalacticCenter.horizontalPosition(point, source.time,
                source.observer).altitude.degrees;
    }
}
