/*
 * Receives the index of the warning that just became active.
 */
package app.compass;

public interface WarningListener {
  void setNewActiveWarning(int warning);
}
