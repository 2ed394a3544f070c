package app.ui.rows;

/** Marker for the activity that hosts the rows view (HostActivity). */
public interface FragmentListener {
}
