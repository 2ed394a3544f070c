/*
 * Holds one mutable name and has no behaviour of its own.
 */
package app.place;

/** The presenter's place name; null while unknown, or the unknown-place sentinel. */
public final class LocationName {
    public String name;
}
