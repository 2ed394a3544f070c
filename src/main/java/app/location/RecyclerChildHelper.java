/*
 * Keeps a RecyclerView's children split into visible and hidden ones: a ChildBucket in manager
 * marks hidden raw positions, and an ArrayList in callbackRef holds the hidden views themselves.
 * Callers pass visible indices, and getChildOffset turns them into raw child positions before any
 * add, attach, detach or lookup on the RecyclerView reached through host. hideView and unhideView
 * pair up around accessibility importance: hiding saves the current value on the holder and forces
 * 4, and unhiding puts the saved value back. Every method casts and uses both containers without
 * null checks, so the constructor must have created them.
 */
package app.location;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ChildBucket;
import recycler.RecyclerHost;
import recycler.RecyclerViewHolder;

import util.MessageBuilder;

import java.util.ArrayList;

/*
 * Library internals (RecyclerView's child helper) that were merged into LocationTracker as its
 * mode 2. No app job uses them; this file stays out of the build.
 */
public final class RecyclerChildHelper
{
  /**
   * Fixed at 2 by the constructor; toString prints bucket and hidden-list details only for that
   * value.
   */
  public final int mode;
  /**
   * Every method casts host to RecyclerHost, manager to ChildBucket and callbackRef to an
   * ArrayList of hidden views; contextRef is never assigned here and stays null.
   */
  public Object host, manager, callbackRef, contextRef;
  public int    minAccuracy;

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

    // The bucket entry was added just above and the view joins the hidden list here, both before
    // the attach, so both structures already count the child when the RecyclerView receives it.
    if (hide) hideView(child);
    
    vh = RecyclerView.M(child);
    // A child with a holder must already be detached, which is bit 0x100 (256, the bit
    // detachChildAt sets with addFlags), and attaching clears that bit; an ignored holder skips
    // the state check.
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
      // A child with no holder is rejected only when C0 is set; otherwise it is attached anyway at
      // the computed offset.
      throw new IllegalArgumentException(MessageBuilder.build(view,
          new StringBuilder("No ViewHolder found for child: ").append(child).append(", index: ").append(offset)));
    }
    
    RecyclerView.a(view, child, offset, lp);
  }
  
  public final void addChildView(View child, int idx, boolean hide)
  {
    RecyclerView view = ((RecyclerHost)host).recyclerView;
    
    // Unlike attachChildView, the child goes in through addView at the raw offset, so no holder
    // flag is checked or changed.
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
        // Detaching twice is rejected unless the holder is ignored; the 256 set below is the same
        // bit that attachChildView clears.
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
    
    // The raw offset, not idx, is passed on, because the RecyclerView's own positions include
    // hidden children.
    RecyclerView.c(view, offset);
  }

  /**
   * The view joins the hidden list even when it has no ViewHolder.
   */
  public final void hideView(View view)
  {
    ArrayList<View> hiddenViews = (ArrayList<View>)this.callbackRef;
    
    // The view is appended without a duplicate check, so hiding it twice leaves two entries, and
    // one unhideView call removes only one of them.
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
      // Same split as in hideView: while Q() is true the restore is parked in tempImportance and
      // the holder queued on u0, instead of being applied to the view now.
      if (recyclerView.Q()) {
        vh.tempImportance = savedImportance;
        recyclerView.u0.add(vh);
      } else {
        vh.itemView.setImportantForAccessibility(savedImportance);
      }
      // The saved value is reset once it has been handed back, either to the view or through
      // tempImportance.
      vh.savedImportance = 0;
    }
  }

  /**
   * Counts children that are not in the hidden list.
   */
  public final int getHiddenCount() {
    return ((RecyclerHost)host).recyclerView.getChildCount() - ((ArrayList<View>)callbackRef).size();
  }
    
  /**
   * Takes a visible index; an index past the last visible child maps to offset -1, for which
   * ViewGroup.getChildAt returns null.
   */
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
    // Raw count including hidden children; attachChildView uses it as the append position for a
    // negative idx.
    return ((RecyclerHost)host).recyclerView.getChildCount();
  }
    

  // maps an index among the visible children to the index in the RecyclerView, skipping hidden ones
  public final int getChildOffset(int idx)
  {
    int       offset;
    int       max;
    ChildBucket bucket;

    // A negative visible index has no raw position.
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
      // offset minus countBefore(offset) is how many visible children precede offset, and diff is
      // how far that still falls short of idx; the loop jumps ahead by exactly that shortfall.
      int diff = idx - (offset - bucket.countBefore(offset));
      if (diff == 0) {
        // Landing on a hidden position means the wanted child is the next position that is not
        // hidden.
        while (bucket.isHidden(offset)) {
          offset++;
        }
        return offset;
      }
      offset += diff;
    }
    return -1;
  }

  /**
   * Starts with an empty bucket and an empty hidden list, so every child added later is visible
   * unless hide is passed.
   */
  public RecyclerChildHelper(RecyclerHost host)
  {
    mode        = 2;
      
    minAccuracy = 0;
    this.host   = host;
    this.manager  = new ChildBucket();
    this.callbackRef = new ArrayList<View>();
  }

}
