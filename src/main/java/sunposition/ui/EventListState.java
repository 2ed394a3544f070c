/*
 * Adds an event list to the shared sun state. Null bind arguments give an empty list; otherwise
 * the list is the calculator's events(1, false).
 */
package sunposition.ui;

import app.moon.DaylightCalculator;
import app.tz.BindArgs;

import java.util.Collections;
import java.util.List;

public final class EventListState extends SunPositionState {
  public List eventList;

  @Override
  public final void update(BindArgs bindArgs) {
    super.update(bindArgs);
    if (bindArgs == null) {
      eventList = Collections.emptyList();
    } else {
      eventList = ((DaylightCalculator) bindArgs.sun).events(1, false);
    }
  }
}
