package app.settings;

/**
 * The Milky Way band for ParseState: a and b are the band's two edges (lists of PositionPair),
 * c the galactic centre's direction (Vector3).
 */
public final class MilkyWayBand {
    public Object a;
    public Object b;
    public Object c;
}
