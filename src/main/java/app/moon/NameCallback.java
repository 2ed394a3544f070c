/*
 * Handles a place-name lookup result: it stores the label as the presenter's location name and
 * refreshes the label, but only when the coordinates still equal the presenter's current location.
 */
package app.moon;

/**
 * Receives the place name looked up for the presenter's location and shows it, unless the
 * location has changed since the lookup started.
 */
public final class NameCallback implements LocationCallback {
    public final SunPositionPresenter presenter;

    public NameCallback(SunPositionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocationSet(Coordinate coords, String label) {
        SunPositionPresenter p = this.presenter;
        // A null coordinate or a result for an older location is dropped silently, so a slow
        // lookup cannot overwrite a newer place's name.
        if (coords != null && coords.equals(p.location)) {
            p.locationName.name = label;
            p.updateLocationLabel();
        }
    }
}
