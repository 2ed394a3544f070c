/*
 * Callback contract for open, close, reset, and selection of a Coordinate.
 */
package app.callback2;

import app.moon.Coordinate;

public interface ItemCallback {

  void onOpen();

  void onClose();

  void onSelect(Coordinate item);

  void onReset();

}
