/*
 * Plain mutable holder with three untyped public fields that callers set and read directly, with
 * no checks on assignment.
 */
package app.settings;

/**
 * The Milky Way band for MapPathBuilder: lowerEdge and upperEdge are the band's two edges (lists
 * of PositionPair), centre the galactic centre's direction (Vector3).
 */
public final class MilkyWayBand {
    public Object lowerEdge;
    public Object upperEdge;
    public Object centre;
}
