/*
 * Two fixed date bounds: 1 January 1900 and 31 December 2100.
 */
package app.sunposition.main;

public abstract class DateLimits {
    public static final org.threeten.bp.LocalDate MIN_DATE = org.threeten.bp.LocalDate.of(1900, 1, 1);
    public static final org.threeten.bp.LocalDate MAX_DATE = org.threeten.bp.LocalDate.of(2100, 12, 31);
}
