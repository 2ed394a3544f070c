/*
 * Helpers that accumulate terms of the moon's periodic series. Each takes the running total as its
 * last argument and returns it with one product or scaled sine added or subtracted, so calls can
 * be chained. Angles go straight to Math.sin, so they are in radians.
 */
package app.math;

/** Sums shared by the periodic series of the moon. */
public final class SeriesMath {

    /** d − a·b·c */
    public static double subtractProduct(double a, double b, double c, double d) {
        return d - a * b * c;
    }

    /** c + k·sin a */
    public static double addSinTerm(double a, double k, double c) {
        return c + k * Math.sin(a);
    }

    /** c − k·sin a */
    public static double subtractSinTerm(double a, double k, double c) {
        return c - k * Math.sin(a);
    }

    /** c + k·sin(a − b) */
    public static double addSinOfDifference(double a, double b, double k, double c) {
        return c + k * Math.sin(a - b);
    }

    /** c + k·sin(a + b) */
    public static double addSinOfSum(double a, double b, double k, double c) {
        return c + k * Math.sin(a + b);
    }
}
