/*
 * Serves one presenter in two roles. As a Mapper it runs trySave and returns its Boolean result,
 * ignoring the input. As a LocationCallback it turns a lookup result into the presenter's zone and
 * posts the matching summary.
 */
package app.locations;

import app.moon.Coordinate;
import app.moon.LocationCallback;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;

public final class PresenterCallback implements mapping.Mapper, LocationCallback {
    public final LocationPresenter presenter;

    public PresenterCallback(LocationPresenter locationPresenter) {
        this.presenter = locationPresenter;
    }

    @Override
    public Object map(Object obj) {
        return this.presenter.trySave();
    }

    @Override
    public void onLocationSet(Coordinate coordinate, String str) {
        LocationPresenter locationPresenter = this.presenter;
        if (str == null) {
            // 15 degrees of longitude per hour, as a GMT zone: 13.4 gives GMT+01:00.
            locationPresenter.zone = ZoneId.ofOffset("GMT", ZoneOffset.ofHours((int) Math.round(coordinate.longitude / 15.0)));
        } else {
            // A non-null id is parsed by ZoneId.of, which throws for an unknown or malformed id.
            locationPresenter.zone = ZoneId.of(str);
        }
        locationPresenter.postTimeZoneSummary(locationPresenter.zone);
    }
}
