package app.astro;

/** Hours, minutes, seconds breakdown. */
public final class HmsTime {

    public int year;
    public int dayOfYear;
    public double hours;
    public int minutes;
    /**
     * A double, so fractions of a second are kept.
     */
    public double seconds;
}
