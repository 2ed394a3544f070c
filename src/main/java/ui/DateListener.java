package ui;

/**
 * Marker for the object the date and time sliders report to (HostListener).
 */
public interface DateListener {
}
