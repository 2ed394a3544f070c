package app.astro;

/** Named sky positions used as astronomical landmarks. */
public abstract class KnownPositions {

    /** Sagittarius A* — the supermassive black hole at the galactic centre. */
    public static final SkyPosition sgrAStar = new SkyPosition(
            Angle.ofDegrees(266.41683333333333),   // 17h 45m 40s → deg
            Angle.ofDegrees(-29.007805555555557)); // −29° 00' 28.1"

    /** Alternate reference position. */
    public static final SkyPosition sgrAAlternate = new SkyPosition(
            Angle.ofDegrees(266.405),
            Angle.ofDegrees(-28.93616666666667));
}
