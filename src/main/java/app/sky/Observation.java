package app.sky;

/**
 * A pair of ecliptic angles for SkyPosition. The arguments are kept in the order given: the
 * moon series passes (kind, β, λ), and SkyPosition reads latitude as λ and longitude as β.
 */
public final class Observation {
    public final Object longitude;
    public final Object latitude;

    public Observation(int kind, Object longitude, Object latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
