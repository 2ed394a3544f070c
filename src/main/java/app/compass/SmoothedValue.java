/*
 * Holds one public mutable double that users read and write directly.
 */
package app.compass;

/** Exponentially smoothed sensor magnitude; 0 until the first sample. */
public final class SmoothedValue {
  public double value;
}
