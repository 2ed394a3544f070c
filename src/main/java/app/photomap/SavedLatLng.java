package app.photomap;

import java.io.Serializable;

import app.moon.Coordinate;

import time.EventDate;

public final class SavedLatLng implements Serializable {
    public final double latitude;
    public final double longitude;
    public final EventDate time;

    /**
     * The coordinate values are copied, while time is kept by reference.
     */
    public SavedLatLng(Coordinate coord, EventDate time) {
        this.latitude = coord.latitude;
        this.longitude = coord.longitude;
        this.time = time;
    }
}
