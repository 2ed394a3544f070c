/*
 * A caller fills input and sets both flags, and then update moves each channel of output toward
 * input by a gain. The gain works like a scalar Kalman step: weights holds the estimate variance
 * and scales the noise. The added process noise q grows with how far the new readings lie from the
 * estimate, so sudden changes are followed quickly and small jitter is smoothed.
 */
package app.compass;

/**
 * Six-channel adaptive low-pass filter for the accelerometer (channels 0-2) and the magnetic field
 * (channels 3-5). It is the filter of LayoutSolver.updateSmoothing, whose class otherwise holds
 * layout-library code that is kept out of the build.
 */
public final class AdaptiveFilter {
  public float[] filteredAccel;
  public float[] filteredMag;
  public boolean hasAcceleration;
  public boolean hasMagnetic;
  /** Latest measurement. */
  public double[] input;
  /** Current estimate. */
  public double[] output;
  /** Per-channel estimate variance. */
  public double[] weights;
  /** Per-channel measurement noise. */
  public double[] scales;

  /** Blends the measured values into the current estimates when both flags are set */
  public void update() {
    final double[] measured = input;
    final double[] estimate = output;
    // Nothing changes unless both flags are set. Both are cleared together at the end.
    if (!(hasAcceleration && hasMagnetic)) {
      return;
    }

    double norm1 = 0.0;
    double norm2 = 0.0;
    double upperSquares = 0.0;
    double lowerSquares = 0.0;
    for (int i = 0; i < 3; i++) {
      // The relative change of each three-channel block is its squared distance from the
      // measurement, later divided by the estimate's own squared length.
      final double temp = estimate[i + 3] - measured[i + 3];
      norm1 += temp * temp;
      final double temp2 = estimate[i] - measured[i];
      norm2 += temp2 * temp2;
      upperSquares += estimate[i + 3] * estimate[i + 3];
      lowerSquares += estimate[i] * estimate[i];
    }
    double q = 0.0;
    // A zero estimate, as before any blend, adds nothing for that block instead of dividing by
    // zero.
    if (upperSquares > 0.0) {
      q += Math.sqrt(norm1 / upperSquares);
    }
    if (lowerSquares > 0.0) {
      q += Math.sqrt(norm2 / lowerSquares);
    }
    // Changes under 0.04 add only the 1e-05 floor. For example, q = 0.24 gives 0.2^1.5 × 5 ≈
    // 0.447, plus that floor.
    q = Math.pow(Math.max(0.0, q - 0.04), 1.5) * 5.0 + 1e-05;
    for (int i = 0; i < 6; ++i) {
      double gain = weights[i] + q;
      // The weight lies between 0 and 1 for non-negative values; a large gain pulls the estimate
      // almost fully to the measurement.
      double weight = gain / (scales[i] + gain);
      estimate[i] = estimate[i] + (measured[i] - estimate[i]) * weight;
      // The variance shrinks after each blend and grows again by q on the next update.
      weights[i] = (1 - weight) * gain;
    }
    hasAcceleration = hasMagnetic = false;
  }
}
