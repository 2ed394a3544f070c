/*
 * Immutable latitude and longitude pair with value equality, usable as a hash key.
 */
package app.moon;

public final class Coordinate {
    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof Coordinate) {
            Coordinate other = (Coordinate) o;
            return latitude == other.latitude && longitude == other.longitude;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Truncates a weighted sum, so equal coordinates always hash alike: 1.5 and 0.1 give 15 +
        // 31 = 46.
        return (int) ((latitude * 10.0) + (longitude * 310.0));
    }
}
