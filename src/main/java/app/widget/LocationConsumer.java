package app.widget;

import app.moon.Coordinate;

/**
 * Receives a coordinate picked by the user, or null when no location is known.
 */
public interface LocationConsumer {
    public void accept(Coordinate coordinate);
}
