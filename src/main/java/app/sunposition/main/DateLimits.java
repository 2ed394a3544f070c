package app.sunposition.main;

/**
 * Fixed lower and upper bounds of the supported date range, 1900 to 2100.
 */
public abstract class DateLimits {
    public static final j4.e MIN_DATE = j4.e.i0(1900, 1, 1);
    public static final j4.e MAX_DATE = j4.e.i0(2100, 12, 31);
}
