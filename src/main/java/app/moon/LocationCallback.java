/*
 * Receives a resolved coordinate together with a text label for it.
 */
package app.moon;

public interface LocationCallback {
    void onLocationSet(Coordinate coords, String label);
}
