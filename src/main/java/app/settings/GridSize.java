package app.settings;

/** A width and height pair, as chosen from the map settings menu. */
public final class GridSize {
    public final int width;
    public final int height;

    public GridSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Shared 1 by 1 size; both fields are final.
     */
    public static final GridSize UNIT = new GridSize(1, 1);
}
