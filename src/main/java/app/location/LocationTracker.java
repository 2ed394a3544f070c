package app.location;

import state.LocationAccumulator;

import ui.textinput.LabelAtlasPainter;

import app.sunposition.main.HostActivity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;


import app.moon.Coordinate;

import prefs.PreferenceNames;

import app.text.Glyph;



import app.callback2.ItemCallback;

import java.lang.ref.WeakReference;

/*
 * mode 0 looks up the device location, mode 1 holds label glyphs (see LabelBatch). Mode 2, the
 * RecyclerView child helper, is in RecyclerChildHelper.
 */
public final class LocationTracker
{
  public final int mode;

  
  /**
   * Also asks disabled providers, and skips any provider whose permission is denied.
   */
  public static void feedLastKnownLocations(Context context, LocationAccumulator accumulator)
  {
    final LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    for (String provider: lm.getProviders(false)) {
      try {
        accumulator.update(lm.getLastKnownLocation(provider));
      } catch (SecurityException ex) {
        // if the permission is denied for the used provider
      }
    }
  }

  /**
   * Types depend on mode. 0: listener, LocationManager, WeakReferences. 1: Glyph[], String[],
   * LabelAtlasPainter. A cast made in the
   * wrong mode throws ClassCastException.
   */
  public Object host, manager, callbackRef, contextRef;
  public int    minAccuracy;

  public LocationTracker(Context context, boolean allowWifi)
  {
    mode     = 0;
      
    callbackRef = new WeakReference<ItemCallback>(null);
    contextRef  = new WeakReference<Context>(context);
    // Passed to isAccurateEnough; allowWifi selects 1000 rather than 10000.
    minAccuracy = allowWifi ? 1000 : 10000;
  }
  
  public void startLocationUpdates()
  {
    LocationAccumulator accumulator;
    final Context context;
    
    final Context activityContext = ((WeakReference<Context>)contextRef).get();

    if (activityContext instanceof Activity) {
      // even if location access is granted at the moment
      HostActivity.requestLocationPermission((Activity)activityContext);
    }

    ItemCallback callback = ((WeakReference<ItemCallback>)callbackRef).get();

    if (callback != null) {
      // onOpen fires on every call, even when updates are already running.
      callback.onOpen();
    }
 
    // Updates are already registered, so they are not registered a second time.
    if (host != null) {
      return;
    }
    if ((context = ((WeakReference<Context>)contextRef).get()) == null) {
      return;
    }
    
    accumulator = new LocationAccumulator(20, false);

    feedLastKnownLocations(context, accumulator);

    // A good enough stored fix is delivered at once, and no listener is registered.
    if (accumulator.isAccurateEnough(minAccuracy)) {
      saveAndDeliverLocation(context, (Location)accumulator.location);
     return;
    }

    manager = context.getSystemService(Context.LOCATION_SERVICE);

    // Set before registering, because the listener ignores fixes while host is null.
    host = new LocationUpdateListener(this, accumulator, context);

    // report when no provider except the passive one is enabled
    boolean onlyPassive = true;
    for (String provider : ((LocationManager)manager).getProviders(true))
    {
      if (!(provider.equals(LocationManager.PASSIVE_PROVIDER))) {
        onlyPassive = false;
        break;
      }
    }
    // Only onClose is sent here; the listener is still registered below.
    if (onlyPassive) {
      ItemCallback noProviderCallback = ((WeakReference<ItemCallback>)callbackRef).get();
      if (noProviderCallback != null) noProviderCallback.onClose();
    }

    // Registers with every provider, enabled or not, with a 0 ms interval and 0 m distance.
    boolean registered = false;
    for (String provider : ((LocationManager)manager).getProviders(false)) {
      try {
        ((LocationManager)manager).requestLocationUpdates(provider, 0, 0, (LocationUpdateListener)host);
        registered = true;
      } catch (SecurityException ex) {
        // if the permission is denied for the used provider
      }
    }
    // With no provider registered (the permission is still being asked for), the next start tries again.
    if (!registered) {
      host = null;
    }
  }
    
  public void stopLocationUpdates()
  {
    // Safe to call repeatedly; onReset still fires even when nothing was running.
    if (host != null) {
      ((LocationManager)manager).removeUpdates((LocationUpdateListener)host);
      host = null;
      manager = null;
    }
    ItemCallback callback = ((WeakReference<ItemCallback>)this.callbackRef).get();
    if (callback != null) callback.onReset();   
  }

  public void saveAndDeliverLocation(Context context, Location resultLocation) {
    if (resultLocation != null)
    {
      // A fix from the cached provider name is delivered but not saved again.
      if (!"vendor.sunposition.cached".equals(resultLocation.getProvider()))
      {
        // Stored as float, so precision is lower than the delivered Coordinate.
        context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE)
               .edit()
               .putFloat("lastknownlat", (float)resultLocation.getLatitude())
               .putFloat("lastknownlon", (float)resultLocation.getLongitude())
               .apply();
      }
    }

    // This fires onReset before onSelect. A null location still reaches the callback as
    // onSelect(null).
    stopLocationUpdates(); // stop listening for location updates

    ItemCallback callback = ((WeakReference<ItemCallback>)callbackRef).get();
    if (callback != null) {
      if (resultLocation != null) {
        callback.onSelect(new Coordinate(resultLocation.getLatitude(), resultLocation.getLongitude()));
      }
      else {
        callback.onSelect(null);
      }
    }
  }

  public LocationTracker(int size, boolean drawOutline)
  {
    mode        = 1;

    // Both arrays have length size.
    host        = new Glyph[size];
    manager     = new String[size];
    contextRef  = new LabelAtlasPainter(drawOutline);
    minAccuracy = 0;
  }

}
