/*
 * Records one solar event: its Julian time, its sky position and its local clock time in decimal
 * hours, with -999 marking an event that did not occur.
 */
package app.moon;

import app.astro.Vector3;
import app.compass.JulianDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

public final class SunEvent {
    public final JulianDate time;
    public final Vector3 position;
    public final float hours;

    public SunEvent(ZoneId zone, JulianDate time,
             Vector3 position) {
        if (time != null) {
            // Local clock time as decimal hours.
            LocalTime local = time.toZonedDateTime(zone).toLocalTime();
            // 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
            hours = local.getHour() + (local.getMinute() / 60f) + (local.getSecond() / 3600f);
        } else {
            hours = -999f;
        }
        this.time = time;
        this.position = position;
    }

    public static SunEvent none() {
        // The zone is never read when the time is null, so none() builds an event that isValid
        // rejects.
        return new SunEvent(null, null, null);
    }

    public final boolean isValid() {
        return hours != -999f && time != null && position != null;
    }

    public final boolean isBefore(SunEvent compare) {
        return time != null && compare.time != null && time.isBefore(compare.time);
    }

    public final boolean isAfter(SunEvent compare) {
        // Also true when both times are equal, since it only negates isBefore.
        return time != null && compare.time != null && !isBefore(compare);
    }
}
