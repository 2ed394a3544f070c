package app.locations;

import app.format.TimeFormatter;
import app.moon.Coordinate;
import app.moon.LocationCallback;
import app.time.SystemZone;

public final class PresenterCallback implements q.a_2, LocationCallback {
    public final LocationPresenter presenter;

    public PresenterCallback(LocationPresenter locationPresenter) {
        this.presenter = locationPresenter;
    }

    /**
     * Returns the boolean from trySave, which is false when any field fails validation.
     */
    @Override
    public Object apply_2(Object obj) {
        return this.presenter.trySave();
    }

    @Override
    public void onLocationSet(Coordinate coordinate, String str) {
        LocationPresenter locationPresenter = this.presenter;
        // With no zone id, the zone comes from the longitude. Otherwise it is looked up by id. The
        // summary is refreshed in both cases.
        if (str == null) {
            locationPresenter.zone = TimeFormatter.zoneForLongitude(coordinate.longitude);
        } else {
            locationPresenter.zone = SystemZone.fromId(str);
        }
        locationPresenter.postTimeZoneSummary(locationPresenter.zone);
    }
}
