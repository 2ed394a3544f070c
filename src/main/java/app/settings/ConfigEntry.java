package app.settings;

import app.astro.Vector3;
import app.moon.SunEvent;

import app.format.TimeFormatter;

/**
 * Named, typed entry tied to a SunEvent's position. source shares the event's Vector3 rather than
 * copying it.
 */
public final class ConfigEntry {
    public final Vector3 source;
    public final String name;
    public final int type;

    public ConfigEntry(SunEvent sunEvent, String name, int type) {
        this.source = sunEvent.position;
        this.name = name;
        this.type = type;
    }

    public ConfigEntry(SunEvent sunEvent) {
        // Uses the event's formatted hours as the name and type 0.
        this(sunEvent, TimeFormatter.formatHours(sunEvent.hours), 0);
    }
}
