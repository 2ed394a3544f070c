/*
 * Immutable pair of two untyped angle values; the constructor stores latitude and longitude as
 * given, without checks.
 */
package app.sky;

/**
 * A pair of ecliptic angles for SkyPosition: the moon series passes (kind, β, λ), the ecliptic
 * latitude first.
 */
public final class Observation {
    public final Object latitude;
    public final Object longitude;

    public Observation(int kind, Object latitude, Object longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
