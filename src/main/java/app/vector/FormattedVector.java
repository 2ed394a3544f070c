/*
 * Vector variant whose text shows the first four entries of mat as X, Y, Z and W in braces,
 * whatever kind it was built with.
 */
package app.vector;

public final class FormattedVector extends Vector {
    public FormattedVector(int kind) {
        super(kind);
    }

    @Override
    public final String toString() {
        float[] values = this.mat;
        return "{X: " + values[0] + ", Y:" + values[1] + ", Z:" + values[2] + ", W:" + values[3] + "}";
    }
}
