/*
 * Wraps one SunEventType as a row of the event type chooser.
 */
package app.eventedit;

import app.ui.rows.SunEventType;

public final class EventTypeItem {
    public final SunEventType eventType;

    public EventTypeItem(SunEventType type) {
        this.eventType = type;
    }
}
