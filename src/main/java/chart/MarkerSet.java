/*
 * Plain holder filled by the map code: a raw list of label markers and four single markers, each
 * of which stays null until it is set.
 */
package chart;

import java.util.ArrayList;

/**
 * One body's markers on the sun/moon map: hour and midnight labels (items), the current position
 * (highlighted), set (body line), rise (accent line) and noon (label only). Entries are
 * app.settings.PathMarker.
 */
public final class MarkerSet {
    public final ArrayList items = new ArrayList();
    public Object highlightedMarker;
    public Object bodyLineMarker;
    public Object accentLineMarker;
    public Object labelOnlyMarker;
}
