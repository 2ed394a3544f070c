/*
 * Compares the Julian days of the two selections' event times in ascending order, so earlier
 * events sort first; kind plays no part in the ordering.
 */
package app.common;

import app.ui.rows.Selection;

import java.util.Comparator;

/** Orders highlighted rows by the time of their event. */
public final class ModeComparator implements Comparator<Selection> {
    public final int kind;

    public ModeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Selection a, Selection b) {
        return Double.compare(a.entry.event.time.julianDay, b.entry.event.time.julianDay);
    }
}
