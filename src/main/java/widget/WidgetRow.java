/*
 * An immutable pair holding one row's label text and its already formatted value.
 */
package widget;

/**
 * One row of the detailed list widget: the value's label and its formatted value.
 */
public final class WidgetRow {
    public final String label;
    public final String value;

    public WidgetRow(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
