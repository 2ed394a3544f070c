/*
 * Looks up data for a coordinate and reports it to the given callback.
 */
package app.moon;

public interface LocationFinder {
    void findLocation(Coordinate coords, LocationCallback callback);
}
