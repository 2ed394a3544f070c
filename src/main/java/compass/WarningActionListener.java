package compass;

/**
 * Owner of a WarningsView's actions: the calibrate icon starts the calibration from it.
 */
public interface WarningActionListener {
}
