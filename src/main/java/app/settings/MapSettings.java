/*
 * Immutable value pair of a map type number and a style number, both fixed at construction, so one
 * instance such as DEFAULT can be shared between callers without copying.
 */
package app.settings;

/** A map type and style pair, as chosen from the map settings menu. */
public final class MapSettings {
    public final int mapType;
    public final int style;

    public MapSettings(int mapType, int style) {
        this.mapType = mapType;
        this.style = style;
    }

    /**
     * Shared normal map type with style 1; both fields are final.
     */
    public static final MapSettings DEFAULT = new MapSettings(1, 1);
}
