package app.locations;

import android.net.Uri;

import app.tz.BindArgs;
import app.astro.Angle;
import app.astro.EphemerisMath;
import app.astro.PositionPair;
import app.astro.Vector3;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.MoonPosition;
import app.moon.SunEvent;
import app.moon.ValueExtractor;
import app.state.EqualityCheck;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.ZonedDateTime;

public final class ValueMapper implements EqualityCheck, ValueExtractor {
    public final int mode;

    public ValueMapper(int i) {
        this.mode = i;
    }

    private void ignore(Object obj) {
    }

    /**
     * Picks one value out of the sun, moon or state data by mode. Any unlisted mode, including 0
     * to 3, falls through to the default.
     */
    @Override
    public Object extract(BindArgs bf) {
        switch (this.mode) {
            case 4:
                return ((DaylightCalculator) bf.sun).dayLength;
            case 5:
                return ((MoonPosition) bf.moon).lastQuarter.toLocalDate();
            case 6:
                return ((DaylightCalculator) bf.sun).nextEvent(-18.0f);
            case 7:
                return ((MoonPosition) bf.moon).nextNewMoon.toLocalDate();
            case 8:
                return ((MoonPosition) bf.moon).illuminationFraction;
            case 9:
                ZonedDateTime clock = ((MoonPosition) bf.moon).dateTime;
                ZonedDateTime time = ((MoonPosition) bf.moon).newMoon;
                ZonedDateTime time2 = ((MoonPosition) bf.moon).nextNewMoon;
                // Uses the new moon when the clock is before the next new moon, and the next new
                // moon otherwise.
                ZonedDateTime endTime = clock.isBefore(time2) ? time : time2;
                ChronoUnit timeUnit = ChronoUnit.MILLIS;
                // Converts elapsed milliseconds to days, using 86,400,000 ms per day. 43,200,000
                // ms gives 0.5.
                return Double.valueOf(((double) endTime.until(clock, timeUnit)) / 8.64E7d);
            case 10:
                Vector3 vector3 = ((DaylightCalculator) bf.sun).solarNoon.position;
                return vector3 != null ? Angle.ofRadians(vector3.altitude) : null;
            case 11:
                Vector3 vector32 = ((DaylightCalculator) bf.sun).solarNoon.position;
                return vector32 != null ? Angle.ofRadians(vector32.azimuth) : null;
            case 12:
                return ((MoonPosition) bf.moon).illuminationFractionEnd;
            case 13:
                double d = ((DaylightCalculator) bf.sun).current.position.altitude;
                // Returns 1 / tan(d) only for d above 0.01 rad, where the value is at most about
                // 100. Smaller, zero or negative d return 0 instead of a near-infinite result.
                return Float.valueOf(d > 0.01d ? 1.0f / ((float) Math.tan(d)) : 0.0f);
            case 14:
                return ((MoonPosition) bf.moon).phaseCode;
            case 15:
                return ((DaylightCalculator) bf.sun).previousEvent(-12.0f);
            case 16:
                return ((MoonPosition) bf.moon).brightLimbAngle;
            case 17:
                Vector3 vector33 = ((DaylightCalculator) bf.sun).current.position;
                return vector33 != null ? Angle.ofRadians(vector33.azimuth) : null;
            case 18:
                return ((DaylightCalculator) bf.sun).nextEvent(-12.0f);
            case 19:
                Vector3 vector34 = ((DaylightCalculator) bf.sun).current.position;
                return vector34 != null ? Angle.ofRadians(vector34.altitude) : null;
            case 20:
                Vector3 vector35 = ((MoonPosition) bf.moon).current.position;
                return vector35 != null ? Angle.ofRadians(vector35.azimuth) : null;
            case 21:
                Vector3 vector36 = ((MoonPosition) bf.moon).current.position;
                return vector36 != null ? Angle.ofRadians(vector36.altitude) : null;
            case 22:
                return (SunEvent) bf.state().rise;
            case 23:
                return (SunEvent) bf.state().set;
            case 24:
                Vector3 vector37 = Vector3.fromGeoLocation(bf.state().positions);
                return vector37 != null ? Angle.ofRadians(vector37.azimuth) : null;
            case 25:
                Vector3 vector38 = Vector3.fromGeoLocation(bf.state().positions);
                return vector38 != null ? Angle.ofRadians(vector38.altitude) : null;
            case 26:
                return ((DaylightCalculator) bf.sun).previousEvent(-18.0f);
            case 27:
                return ((PositionPair) bf.state().positions).altitude;
            case 28:
                // The longitude is shifted by 180 degrees, then reduced modulo 360.
                return Angle.ofDegrees(EphemerisMath.modulo(((PositionPair) bf.state().positions).azimuth.degrees - 180.0d, 360));
            default:
                // Reached by every mode not listed above.
                return ((DaylightCalculator) bf.sun).nextEvent(-6.0f);
        }
    }

    @Override
    public boolean test(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                String str = (String) obj2;
                boolean z = str != null && !str.equals((String) obj);
                return z;
            default:
                boolean z2 = ((Coordinate) obj2) != null;
                return z2;
        }
    }

    public void accept(Object obj) {
        switch (this.mode) {
            case 2:
                break;
            default:
                Uri uri = (Uri) obj;
                break;
        }
    }
}
