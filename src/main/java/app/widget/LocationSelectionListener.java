package app.widget;

import app.callback2.ItemCallback;
import app.moon.Coordinate;

/**
 * Passes picker selections on to a LocationConsumer. Open, close and reset events are ignored.
 */
public final class LocationSelectionListener implements ItemCallback {
    public final LocationConsumer locationConsumer;

    public LocationSelectionListener(LocationConsumer locationConsumer) {
        this.locationConsumer = locationConsumer;
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onSelect(Coordinate coordinate) {
        // A null selection (no location known) is handed on too, so the consumer can show that.
        locationConsumer.accept(coordinate);
    }

    @Override
    public final void onReset() {
    }
}
