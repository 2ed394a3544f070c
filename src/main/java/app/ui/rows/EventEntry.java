package app.ui.rows;

import app.astro.Angle;
import app.astro.Vector3;
import app.moon.SunEvent;

import app.format.TimeFormatter;

public final class EventEntry {
    public final SunEvent event;
    public final String label;
    public final Angle riseTime;
    public final Angle setTime;

    /**
     * riseTime and setTime come from the position's longitude and latitude in radians. Both stay
     * null when the event has no position.
     */
    public EventEntry(SunEvent sunEvent) {
        this.event = sunEvent;
        this.label = TimeFormatter.formatHours(sunEvent.hours);
        Vector3 vector3 = sunEvent.position;
        this.riseTime = vector3 != null ? Angle.ofRadians(vector3.altitude) : null;
        Vector3 vector32 = sunEvent.position;
        this.setTime = vector32 != null ? Angle.ofRadians(vector32.azimuth) : null;
    }
}
