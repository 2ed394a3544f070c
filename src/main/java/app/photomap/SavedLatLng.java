package app.photomap;

import java.io.Serializable;

import app.moon.Coordinate;

import org.threeten.bp.LocalDate;

public final class SavedLatLng implements Serializable {
    public final double latitude;
    public final double longitude;
    public final LocalDate date;

    /**
     * The coordinate values are copied, while the date is kept by reference.
     */
    public SavedLatLng(Coordinate coord, LocalDate date) {
        this.latitude = coord.latitude;
        this.longitude = coord.longitude;
        this.date = date;
    }
}
