/*
 * Click handler that LocationFragment attaches to the coordinate label with mode 0 and to the use
 * button with mode 1. It keeps the fragment and presenter and reads their state only when a click
 * arrives, so it always sees the current coordinate, callback and loaded location.
 */
package app.locations;

import android.view.View;

import app.moon.Coordinate;
import app.sunposition.main.LocationPickerFragment;

/**
 * Mode 0 opens the location picker, seeded with the current coordinate. Every other mode passes
 * the presenter's loaded location to the chosen-location callback.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final LocationFragment fragment;
    public final int mode;
    public final LocationPresenter presenter;

    public ActionClickListener(LocationFragment locationFragment, LocationPresenter locationPresenter, int mode) {
        this.mode = mode;
        this.fragment = locationFragment;
        this.presenter = locationPresenter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LocationFragment locationFragment = this.fragment;
                LocationPresenter locationPresenter = this.presenter;
                // Null when no coordinate has been entered yet, which falls back to a picker with
                // no starting coordinate.
                Coordinate coordinate = (Coordinate) locationPresenter.coordinateField.input.getValue();
                LocationPickerFragment picker = coordinate != null ? LocationPickerFragment.newInstance(coordinate, null, false) : new LocationPickerFragment();
                // The picker gets this fragment as its target with request code 1, so a result can
                // be routed back to LocationFragment.
                picker.setTargetFragment(locationFragment, 1);
                picker.show(locationFragment.getParentFragmentManager(), "locationchoice");
                return;
            default:
                LocationFragment locationFragment2 = this.fragment;
                LocationPresenter locationPresenter2 = this.presenter;
                // Nothing happens when onAttach found no listener, or when no saved location has
                // been loaded, as when creating a new one.
                if (!(locationFragment2.callback == null || locationPresenter2.location == null)) {
                    locationFragment2.callback.onLocationChosen(locationPresenter2.location);
                    return;
                }
                return;
        }
    }
}
