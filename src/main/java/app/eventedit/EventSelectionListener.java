package app.eventedit;

/**
 * The host of the event list that takes the chosen event (LoadEvents, which returns it as the
 * activity result).
 */
public interface EventSelectionListener {
}
