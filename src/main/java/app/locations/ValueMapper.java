/*
 * Per-mode strategy serving two interfaces. As a ChangeCheck, test compares two values for a form
 * field's changeCheck; LocationPresenter uses mode 0 for notes and mode 1 for the coordinate. As a
 * ValueExtractor, extract picks one value out of BindArgs, reading the sun's DaylightCalculator,
 * the moon's MoonPosition or args.state(), and wraps angles in Angle where needed. The mode is
 * fixed at construction, and no method changes any field.
 */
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
import app.state.ChangeCheck;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.ZonedDateTime;

public final class ValueMapper implements ChangeCheck, ValueExtractor {
    /**
     * Modes 4 to 28 each select one extracted value, and any other mode falls to the default in
     * extract. test treats every mode except 0 like mode 1.
     */
    public final int mode;

    public ValueMapper(int mode) {
        this.mode = mode;
    }

    private void ignore(Object obj) {
    }

    @Override
    public Object extract(BindArgs args) {
        switch (this.mode) {
            case 4:
                return ((DaylightCalculator) args.sun).dayLength;
            case 5:
                return ((MoonPosition) args.moon).lastQuarter.toLocalDate();
            case 6:
                return ((DaylightCalculator) args.sun).nextEvent(-18.0f);
            case 7:
                return ((MoonPosition) args.moon).nextNewMoon.toLocalDate();
            case 8:
                return ((MoonPosition) args.moon).illuminationFraction;
            case 9:
                ZonedDateTime clock = ((MoonPosition) args.moon).dateTime;
                ZonedDateTime time = ((MoonPosition) args.moon).newMoon;
                ZonedDateTime time2 = ((MoonPosition) args.moon).nextNewMoon;
                // Uses the new moon when the clock is before the next new moon, and the next new
                // moon otherwise.
                ZonedDateTime endTime = clock.isBefore(time2) ? time : time2;
                ChronoUnit timeUnit = ChronoUnit.MILLIS;
                // Milliseconds from the chosen new moon to the clock, divided by 86,400,000, give
                // days, positive when the clock is later. For example, 129,600,000 ms gives 1.5.
                return Double.valueOf(((double) endTime.until(clock, timeUnit)) / 8.64E7d);
            case 10:
                Vector3 vector3 = ((DaylightCalculator) args.sun).solarNoon.position;
                // A missing position gives null instead of an Angle; modes 11, 17, 20, 21, 24 and
                // 25 follow the same rule.
                return vector3 != null ? Angle.ofRadians(vector3.altitude) : null;
            case 11:
                Vector3 vector32 = ((DaylightCalculator) args.sun).solarNoon.position;
                return vector32 != null ? Angle.ofRadians(vector32.azimuth) : null;
            case 12:
                return ((MoonPosition) args.moon).illuminationFractionEnd;
            case 13:
                double d = ((DaylightCalculator) args.sun).current.position.altitude;
                // Reciprocal of the tangent of the altitude in radians, so about 0.7854 gives 1.0.
                // Altitudes at or below 0.01 give 0 instead of a very large or negative value.
                return Float.valueOf(d > 0.01d ? 1.0f / ((float) Math.tan(d)) : 0.0f);
            case 14:
                return ((MoonPosition) args.moon).phaseCode;
            case 15:
                return ((DaylightCalculator) args.sun).previousEvent(-12.0f);
            case 16:
                return ((MoonPosition) args.moon).brightLimbAngle;
            case 17:
                Vector3 vector33 = ((DaylightCalculator) args.sun).current.position;
                return vector33 != null ? Angle.ofRadians(vector33.azimuth) : null;
            case 18:
                return ((DaylightCalculator) args.sun).nextEvent(-12.0f);
            case 19:
                Vector3 vector34 = ((DaylightCalculator) args.sun).current.position;
                return vector34 != null ? Angle.ofRadians(vector34.altitude) : null;
            case 20:
                Vector3 vector35 = ((MoonPosition) args.moon).current.position;
                return vector35 != null ? Angle.ofRadians(vector35.azimuth) : null;
            case 21:
                Vector3 vector36 = ((MoonPosition) args.moon).current.position;
                return vector36 != null ? Angle.ofRadians(vector36.altitude) : null;
            case 22:
                return (SunEvent) args.state().rise;
            case 23:
                return (SunEvent) args.state().set;
            case 24:
                Vector3 vector37 = Vector3.fromGeoLocation(args.state().positions);
                return vector37 != null ? Angle.ofRadians(vector37.azimuth) : null;
            case 25:
                Vector3 vector38 = Vector3.fromGeoLocation(args.state().positions);
                return vector38 != null ? Angle.ofRadians(vector38.altitude) : null;
            case 26:
                return ((DaylightCalculator) args.sun).previousEvent(-18.0f);
            case 27:
                return ((PositionPair) args.state().positions).altitude;
            case 28:
                // The azimuth in degrees is shifted by 180 before the modulo with 360, so 30 goes
                // in as -150.
                return Angle.ofDegrees(EphemerisMath.modulo(((PositionPair) args.state().positions).azimuth.degrees - 180.0d, 360));
            default:
                // The default also covers modes 0 to 3 and any mode above 28.
                return ((DaylightCalculator) args.sun).nextEvent(-6.0f);
        }
    }

    @Override
    public boolean test(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                String str = (String) obj2;
                return str != null && !str.equals((String) obj);
            default:
                return ((Coordinate) obj2) != null;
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
