package app.sunposition.main;

/**
 * Marker for the object the map picker reports its chosen place to.
 */
public interface LocationSelectionListener {
}
