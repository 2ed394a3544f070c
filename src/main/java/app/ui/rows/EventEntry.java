package app.ui.rows;

import app.astro.Angle;
import app.astro.Vector3;
import app.moon.SunEvent;

import app.format.TimeFormatter;

public final class EventEntry {
    public final SunEvent event;
    public final String label;
    public final Angle altitude;
    public final Angle azimuth;

    /**
     * altitude and azimuth come from the position's angles in radians. Both stay
     * null when the event has no position.
     */
    public EventEntry(SunEvent sunEvent) {
        this.event = sunEvent;
        this.label = TimeFormatter.formatHours(sunEvent.hours);
        Vector3 position = sunEvent.position;
        this.altitude = position != null ? Angle.ofRadians(position.altitude) : null;
        this.azimuth = position != null ? Angle.ofRadians(position.azimuth) : null;
    }
}
