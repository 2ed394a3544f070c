package widget;

/**
 * One row of the detailed list widget: the value's label and its formatted value.
 */
public final class Scene {
    public final String label;
    public final String time;

    public Scene(String label, String time) {
        this.label = label;
        this.time = time;
    }
}
