/*
 * Immutable label placed at a sun event's position, with a text alignment number; the one-argument
 * constructor derives its label from the event's hours.
 */
package app.settings;

import app.astro.Vector3;
import app.moon.SunEvent;

import app.format.TimeFormatter;

/**
 * Labelled marker tied to a SunEvent's position. position shares the event's Vector3 rather than
 * copying it.
 */
public final class PathMarker {
    public final Vector3 position;
    public final String label;
    public final int textAlign;

    /**
     * label and textAlign are stored exactly as given, with no null or range check.
     */
    public PathMarker(SunEvent sunEvent, String label, int textAlign) {
        this.position = sunEvent.position;
        this.label = label;
        this.textAlign = textAlign;
    }

    public PathMarker(SunEvent sunEvent) {
        // Uses the event's formatted hours as the label and text align 0.
        this(sunEvent, TimeFormatter.formatHours(sunEvent.hours), 0);
    }
}
