/*
 * Feeds location fixes for a mode 0 LocationTracker into the accumulator that startLocationUpdates
 * already seeded with last-known locations, and hands the best fix back once it meets the
 * tracker's accuracy limit.
 */
package app.location;

import state.LocationAccumulator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationUpdateListener implements LocationListener
{
  public final Context context;
  public final LocationTracker tracker;
  /**
   * Shared with the tracker's start call, so it keeps the best fix seen so far across calls.
   */
  public final LocationAccumulator bestLocation;


  public LocationUpdateListener(LocationTracker tracker, LocationAccumulator bestLocation, Context context)
  {
    super();
    this.tracker = tracker;
    this.bestLocation = bestLocation;
    this.context = context;
  }

  @Override
  public final void onLocationChanged(Location location)
  {
    final LocationTracker tracker = this.tracker;
    // stopLocationUpdates nulls host, so fixes that arrive after a cancel or a delivery are
    // ignored.
    if (tracker.host != null) { // if not canceled
      final LocationAccumulator accumulator = bestLocation;
      accumulator.update(location);
      if (accumulator.isAccurateEnough(tracker.minAccuracy)) {
        // saveAndDeliverLocation stops updates and clears host, so later fixes fail the check
        // above.
        tracker.saveAndDeliverLocation(context, (Location)accumulator.location);
      }
    }
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }

  @Override
  public final void onProviderEnabled(String provider)
  {
  }

  @Override
  public final void onProviderDisabled(String provider)
  {
  }
}
