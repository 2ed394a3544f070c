package app.location;

import geo.LocationAccumulator;

import ui.textinput.LogTextBuffer;

import app.sunposition.main.HostActivity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.moon.Coordinate;

import prefs.PreferenceNames;

import app.text.Glyph;

import recycler.RecyclerHost;
import recycler.ChildBucket;
import recycler.RecyclerViewHolder;

import util.MessageBuilder;

import app.callback2.ItemCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * mode 0 looks up the device location, mode 2 keeps track of the
 * (partly hidden) children of a RecyclerView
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
   * LogTextBuffer. 2: RecyclerHost, ChildBucket, ArrayList of hidden views. A cast made in the
   * wrong mode throws ClassCastException.
   */
  public Object host, manager, callbackRef, contextRef;
  public int    minAccuracy;

  public LocationTracker(Context context, boolean allowWifi)
  {
    mode     = 0;
      
    callbackRef = new WeakReference<ItemCallback<Coordinate>>(null);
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

    ItemCallback<Coordinate> callback = ((WeakReference<ItemCallback<Coordinate>>)callbackRef).get();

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
    host = new LocationUpdateListener((LocationTracker)this, accumulator, context);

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
      ItemCallback<Coordinate> noProviderCallback = ((WeakReference<ItemCallback<Coordinate>>)callbackRef).get();
      if (noProviderCallback != null) noProviderCallback.onClose();
    }

    // Registers with every provider, enabled or not, with a 0 ms interval and 0 m distance.
    for (String provider : ((LocationManager)manager).getProviders(false)) {
      try {
        ((LocationManager)manager).requestLocationUpdates(provider, 0, 0, (LocationUpdateListener)host);
      } catch (SecurityException ex) {
        // if the permission is denied for the used provider
      }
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
    ItemCallback<Coordinate> callback = ((WeakReference<ItemCallback<Coordinate>>)this.callbackRef).get();
    if (callback != null) callback.onReset();   
  }

  public void saveAndDeliverLocation(Context context, Location resultLocation) {
    if (resultLocation != null)
    {
      // A fix from the cached provider name is delivered but not saved again.
      if (!"gartetec.sunposition.cached".equals(resultLocation.getProvider()))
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

    ItemCallback<Coordinate> callback = ((WeakReference<ItemCallback<Coordinate>>)callbackRef).get();
    if (callback != null) {
      if (resultLocation != null) {
        callback.onSelect(new Coordinate(resultLocation.getLatitude(), resultLocation.getLongitude()));
      }
      else {
        callback.onSelect(null);
      }
    }
  }

  @Override
  public String toString()
  {
    switch (mode) {
    // Only mode 2 has a bucket and a hidden list.
    case 2:
      return ((ChildBucket)manager).toString() + ", hidden list:" + ((ArrayList)callbackRef).size();
    default:
      return super.toString();
    }
  }

  @SuppressWarnings("unchecked")
  public final void attachChildView(View child, int idx, ViewGroup.LayoutParams lp, boolean hide)
  { 
    RecyclerViewHolder vh;
    RecyclerView       view;
    
    view = ((RecyclerHost)host).recyclerView;
    
    // idx is an index among visible children. A negative idx appends after all children, hidden
    // ones included.
    int offset = idx < 0 ? getChildCount() : getChildOffset(idx);
    
    ((ChildBucket)manager).add(offset, hide);

    if (hide) hideView(child);
    
    vh = RecyclerView.M(child);
    if (vh != null)
    {
      if (!vh.isDetached() && !vh.isIgnored()) {
        throw new IllegalArgumentException(MessageBuilder.build(view,
            new StringBuilder("Called attach on a child which is not detached: ").append(vh)));
      }
      if (RecyclerView.D0) {
        vh.toString();
      }
      // no longer detached
      vh.flags &= ~0x100;
    }
    else if (RecyclerView.C0) {
      throw new IllegalArgumentException(MessageBuilder.build(view,
          new StringBuilder("No ViewHolder found for child: ").append(child).append(", index: ").append(offset)));
    }
    
    RecyclerView.a(view, child, offset, lp);
  }
  
  public final void addChildView(View child, int idx, boolean hide)
  {
    RecyclerView view = ((RecyclerHost)host).recyclerView;
    
    int offset = idx < 0 ? view.getChildCount() : getChildOffset(idx);
    
    ((ChildBucket)manager).add(offset, hide);

    if (hide) hideView(child);

    view.addView(child, offset);
    RecyclerView.M(child);
  }
  
  public final void detachChildAt(int idx)
  {
    RecyclerView       view;
    View               child;
    RecyclerViewHolder vh;

    // The bucket entry is removed before the child at the raw offset is read.
    int offset = getChildOffset(idx);

    ((ChildBucket)manager).remove(offset);

    view = ((RecyclerHost)host).recyclerView;
    child = view.getChildAt(offset);
    if (child != null) {
      vh = RecyclerView.M(child);
      if (vh != null) {
        if (vh.isDetached() && !vh.isIgnored()) {
          throw new IllegalArgumentException(MessageBuilder.build(view,
              new StringBuilder("called detach on an already detached child ").append(vh)));
        }
        if (RecyclerView.D0) {
          vh.toString();
        }
        vh.addFlags(256);
      }
    } else if (RecyclerView.C0) {
      throw new IllegalArgumentException(MessageBuilder.build(view,
          new StringBuilder("No view at offset ").append(offset)));
    }
    
    RecyclerView.c(view, offset);
  }

  /**
   * The view joins the hidden list even when it has no ViewHolder.
   */
  public final void hideView(View view)
  {
    ArrayList<View> hiddenViews = (ArrayList<View>)this.callbackRef;
    
    hiddenViews.add(view);

    RecyclerHost     recyclerHost = (RecyclerHost)host;
    RecyclerViewHolder vh = RecyclerView.M(view);
    if (vh == null) {
      return;
    }
    View childView = vh.itemView;
    RecyclerView recyclerView = recyclerHost.recyclerView;
    // -1 means no importance is pending. A pending value is kept, so it is not overwritten by the
    // one shown now.
    int pendingImportance = vh.tempImportance;
    if (pendingImportance != -1) {
      vh.savedImportance = pendingImportance;
    } else {
      vh.savedImportance = childView.getImportantForAccessibility();
    }
    // 4: not important for accessibility, descendants hidden
    if (recyclerView.Q()) {
      vh.tempImportance = 4;
      recyclerView.u0.add(vh);
    } else {
      childView.setImportantForAccessibility(4);
    }
  }

  public final void unhideView(View view)
  {
    // Only views in the hidden list are restored.
    if (((ArrayList<View>)callbackRef).remove(view)) {
      RecyclerHost     recyclerHost = (RecyclerHost)host;
      RecyclerViewHolder vh = RecyclerView.M(view);
      if (vh == null) {
        return;
      }
      RecyclerView recyclerView = recyclerHost.recyclerView;
      int savedImportance = vh.savedImportance;
      if (recyclerView.Q()) {
        vh.tempImportance = savedImportance;
        recyclerView.u0.add(vh);
      } else {
        vh.itemView.setImportantForAccessibility(savedImportance);
      }
      vh.savedImportance = 0;
    }
  }

  /**
   * Counts children that are not in the hidden list.
   */
  public final int getHiddenCount() {
    return ((RecyclerHost)host).recyclerView.getChildCount() - ((ArrayList<View>)callbackRef).size();
  }
    
  public final View childAt(int idx) {
    return getChildViewAt(idx);
  }

  private View getChildViewAt(int idx) {
    RecyclerView view = ((RecyclerHost)host).recyclerView;

    return view.getChildAt(getChildOffset(idx));
  }

  /**
   * Raw index, hidden children included.
   */
  public final View getUnfilteredChildAt(int idx) {
    return ((RecyclerHost)host).recyclerView.getChildAt(idx);
  }
  
  public final int getChildCount()
  {
    return ((RecyclerHost)host).recyclerView.getChildCount();
  }
    

  // maps an index among the visible children to the index in the RecyclerView, skipping hidden ones
  public final int getChildOffset(int idx)
  {
    int       offset;
    int       max;
    ChildBucket bucket;

    if (idx < 0) {
      return -1;
    }
    
    max = ((RecyclerHost)host).recyclerView.getChildCount();
    offset = idx;
    bucket = (ChildBucket)manager;

    // Example: countBefore(2)=1 and idx=2 give diff=1, so offset becomes 3. Then countBefore(3)=1
    // gives diff=0. Hidden positions from 3 on are skipped. -1 is returned when the end is
    // reached.
    while (offset < max)
    {
      int diff = idx - (offset - bucket.countBefore(offset));
      if (diff == 0) {
        while (bucket.isHidden(offset)) {
          offset++;
        }
        return offset;
      }
      offset += diff;
    }
    return -1;
  }

  public LocationTracker(int l, boolean parallel)
  {
    mode        = 1;

    // Both arrays have length l.
    host        = new Glyph[l];
    manager     = new String[l];
    contextRef  = new LogTextBuffer(parallel);
    minAccuracy = 0;
  }
  
  public LocationTracker(RecyclerHost host)
  {
    mode        = 2;
      
    minAccuracy = 0;
    this.host   = host;
    this.manager  = new ChildBucket();
    this.callbackRef = new ArrayList<View>();
  }

}
