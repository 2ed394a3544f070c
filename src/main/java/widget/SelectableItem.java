/*
 * Pairs one sun event type with its checked flag, which starts unchecked.
 */
package widget;

import app.ui.rows.SunEventType;

public final class SelectableItem {
    public boolean checked;
    public final SunEventType eventType;

    public SelectableItem(SunEventType eventType) {
        this.eventType = eventType;
        this.checked = false;
    }
}
