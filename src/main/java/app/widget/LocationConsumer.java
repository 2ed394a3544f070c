package app.widget;

import app.moon.Coordinate;

/**
 * Receives a coordinate picked by the user; LocationSelectionListener never passes null.
 */
public interface LocationConsumer {
    public void accept(Coordinate coordinate);
}
