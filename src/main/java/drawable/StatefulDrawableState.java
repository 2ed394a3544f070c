/*
 * Shared constant state for an OverlayController holding an array of child drawables, each paired
 * by index with a state set in stateSets. addChild appends children and marks the cached opacity,
 * padding and size values stale; computeConstantSize rebuilds the size values. The copy
 * constructor shares stateSets and both lookup maps with its source. For each source child that
 * offers a ConstantState, it records that state in delayedStates instead of a drawable. getChild
 * creates one pending child on demand and inflateDelayedChildren creates all of them; both mutate
 * the child and set owner as its callback.
 */
package drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.StateSet;

import collection.IntKeyMap;
import collection.LongKeyMap;
import collection.SparseSentinels;

import app.sunposition.main.CompatUtils;

import search.ArraySearch;

public final class StatefulDrawableState extends Drawable.ConstantState {
    public boolean copied;
    public boolean hasConstantsCache;
    public boolean hasLayoutDirection;
    public boolean mutated;
    public boolean paddingValid;
    public boolean variablePadding;
    /**
     * Set as the callback of every child this state adds or creates.
     */
    public final OverlayController owner;
    public boolean autoMirrored;
    public LongKeyMap lookupCache;
    public int childChangingConfigurations;
    public int constantHeight;
    public int constantMinHeight;
    public int constantMinWidth;
    public int constantWidth;
    /**
     * Maps an index to the ConstantState of a child not yet created; that drawables slot stays
     * null until getChild or inflateDelayedChildren fills it. Becomes null after
     * inflateDelayedChildren, or when getChild removes the last entry.
     */
    public SparseArray delayedStates;
    public int density;
    public boolean dither;
    /**
     * Parallel to drawables by index; addChild grows both arrays to the same length.
     */
    public int[][] stateSets;
    public IntKeyMap lookupTable;
    public ColorFilter colorFilter;
    public boolean constantSizeComputed;
    public Drawable[] drawables;
    public boolean hasTintList;
    public int layoutDirection;
    public boolean opacityValid;
    public Resources resources;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean tintModeSet;
    public Rect padding;
    public boolean stateChecked;
    public int fadeDuration;
    /**
     * Number of used slots in drawables; the array length is only the capacity.
     */
    public int childCount;
    public int ownChangingConfigurations;
    public int opacity;
    /**
     * Passed to CompatUtils.setLayoutDirectionCompat for each child created from a ConstantState
     * on API 23 and later.
     */
    public int tint;

    /**
     * Appends the drawable at index childCount and returns that index. A full array grows by 10
     * slots, for example from 10 to 20, and stateSets grows with it. Growing gives this state its
     * own stateSets array rather than the one shared with a source state.
     */
    public final int addChild(Drawable drawable) {
        int i = this.childCount;
        if (i >= this.drawables.length) {
            int newLength = i + 10;
            Drawable[] grown = new Drawable[newLength];
            Drawable[] current = this.drawables;
            if (current != null) {
                System.arraycopy(current, 0, grown, 0, i);
            }
            this.drawables = grown;
            int[][] grownStateSets = new int[newLength][];
            System.arraycopy(this.stateSets, 0, grownStateSets, 0, i);
            this.stateSets = grownStateSets;
        }
        // mutate lets changes made through this container stay off other drawables built from the
        // child's constant state.
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(this.owner);
        this.drawables[i] = drawable;
        this.childCount++;
        this.childChangingConfigurations |= drawable.getChangingConfigurations();
        // The new child can change opacity, state handling, padding and size, so each cached value
        // is marked stale.
        this.opacityValid = false;
        this.stateChecked = false;
        this.padding = null;
        this.paddingValid = false;
        this.constantSizeComputed = false;
        this.hasConstantsCache = false;
        return i;
    }

    /**
     * Pending children are inflated first, because sizes need real drawables. Widths and heights
     * start at -1 and minimums at 0, and each keeps the largest child value. With no children, or
     * none reporting an intrinsic size, width and height stay -1. Example: intrinsic widths 24, -1
     * and 48 give constantWidth 48.
     */
    public final void computeConstantSize() {
        this.constantSizeComputed = true;
        inflateDelayedChildren();
        int count = this.childCount;
        Drawable[] children = this.drawables;
        this.constantHeight = -1;
        this.constantWidth = -1;
        this.constantMinHeight = 0;
        this.constantMinWidth = 0;
        for (int index = 0; index < count; index++) {
            Drawable drawable = children[index];
            int intrinsicWidth = drawable.getIntrinsicWidth();
            if (intrinsicWidth > this.constantWidth) {
                this.constantWidth = intrinsicWidth;
            }
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight > this.constantHeight) {
                this.constantHeight = intrinsicHeight;
            }
            int minimumWidth = drawable.getMinimumWidth();
            if (minimumWidth > this.constantMinWidth) {
                this.constantMinWidth = minimumWidth;
            }
            int minimumHeight = drawable.getMinimumHeight();
            if (minimumHeight > this.constantMinHeight) {
                this.constantMinHeight = minimumHeight;
            }
        }
    }

    /**
     * A null source gives a fresh state with room for 10 children. Otherwise flags, tint settings
     * and configuration masks are copied from the source, and resources fall back to the source's
     * when none are given.
     */
    public StatefulDrawableState(StatefulDrawableState statefulDrawableState, OverlayController overlayController, Resources resources) {
        this.mutated = false;
        this.variablePadding = false;
        this.dither = true;
        this.layoutDirection = 0;
        this.fadeDuration = 0;

        int i = 0;
        this.owner = overlayController;
        this.resources = resources != null ? resources : statefulDrawableState != null ? statefulDrawableState.resources : null;
        // Resources given here take priority; the source's density is used only when resources is
        // null.
        int densityDpi = statefulDrawableState != null ? statefulDrawableState.density : 0;
        if (resources != null) {
            densityDpi = resources.getDisplayMetrics().densityDpi;
        }
        // Falls back to the default density.
        if (densityDpi == 0) {
            densityDpi = 160;
        }
        this.density = densityDpi;
        if (statefulDrawableState != null) {
            this.ownChangingConfigurations = statefulDrawableState.ownChangingConfigurations;
            this.hasConstantsCache = true;
            this.copied = true;
            this.mutated = statefulDrawableState.mutated;
            this.variablePadding = statefulDrawableState.variablePadding;
            this.dither = statefulDrawableState.dither;
            this.tint = statefulDrawableState.tint;
            this.layoutDirection = statefulDrawableState.layoutDirection;
            this.fadeDuration = statefulDrawableState.fadeDuration;
            this.autoMirrored = statefulDrawableState.autoMirrored;
            this.colorFilter = statefulDrawableState.colorFilter;
            this.hasTintList = statefulDrawableState.hasTintList;
            this.tintList = statefulDrawableState.tintList;
            this.tintMode = statefulDrawableState.tintMode;
            this.tintModeSet = statefulDrawableState.tintModeSet;
            this.hasLayoutDirection = statefulDrawableState.hasLayoutDirection;
            this.childChangingConfigurations = statefulDrawableState.childChangingConfigurations;
            // Padding and constant sizes are pixel values tied to density, so they are copied only
            // when both densities match; otherwise they stay marked uncomputed.
            if (statefulDrawableState.density == densityDpi) {
                if (statefulDrawableState.paddingValid) {
                    // A new Rect is built so changes here leave the source's padding untouched.
                    this.padding = statefulDrawableState.padding != null ? new Rect(statefulDrawableState.padding) : null;
                    this.paddingValid = true;
                }
                if (statefulDrawableState.constantSizeComputed) {
                    this.constantWidth = statefulDrawableState.constantWidth;
                    this.constantHeight = statefulDrawableState.constantHeight;
                    this.constantMinWidth = statefulDrawableState.constantMinWidth;
                    this.constantMinHeight = statefulDrawableState.constantMinHeight;
                    this.constantSizeComputed = true;
                }
            }
            if (statefulDrawableState.opacityValid) {
                this.opacity = statefulDrawableState.opacity;
                this.opacityValid = true;
            }
            if (statefulDrawableState.stateChecked) {
                this.stateChecked = true;
            }
            Drawable[] sourceDrawables = statefulDrawableState.drawables;
            this.drawables = new Drawable[sourceDrawables.length];
            this.childCount = statefulDrawableState.childCount;
            // Entries the source never created carry over through a clone, so removing entries
            // here leaves the source's map intact.
            SparseArray sparseArray = statefulDrawableState.delayedStates;
            if (sparseArray != null) {
                this.delayedStates = sparseArray.clone();
            } else {
                this.delayedStates = new SparseArray(this.childCount);
            }
            int count = this.childCount;
            // Each source child with a ConstantState is deferred into delayedStates and created
            // later from that state. A child without one is shared as the same instance, and null
            // source slots stay null.
            while (i < count) {
                if (sourceDrawables[i] != null) {
                    Drawable.ConstantState constantState = sourceDrawables[i].getConstantState();
                    if (constantState != null) {
                        this.delayedStates.put(i, constantState);
                    } else {
                        this.drawables[i] = sourceDrawables[i];
                    }
                }
                i++;
            }
        } else {
            this.drawables = new Drawable[10];
            this.childCount = 0;
        }
        // stateSets and both lookup maps are shared by reference with the source, not copied.
        if (statefulDrawableState != null) {
            this.stateSets = statefulDrawableState.stateSets;
        } else {
            this.stateSets = new int[this.drawables.length][];
        }
        if (statefulDrawableState != null) {
            this.lookupCache = statefulDrawableState.lookupCache;
            this.lookupTable = statefulDrawableState.lookupTable;
        } else {
            this.lookupCache = new LongKeyMap();
            this.lookupTable = new IntKeyMap();
        }
    }

    /**
     * Creates every pending child from its ConstantState with this state's resources and stores it
     * at its key index, then drops the whole map. Each new child is mutated before owner is set as
     * its callback.
     */
    public final void inflateDelayedChildren() {
        SparseArray sparseArray = this.delayedStates;
        if (sparseArray != null) {
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                int keyAt = sparseArray.keyAt(i);
                Drawable.ConstantState constantState = (Drawable.ConstantState) sparseArray.valueAt(i);
                Drawable[] children = this.drawables;
                Drawable newDrawable = constantState.newDrawable(this.resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    CompatUtils.setLayoutDirectionCompat(newDrawable, this.tint);
                }
                newDrawable = newDrawable.mutate();
                newDrawable.setCallback(this.owner);
                children[keyAt] = newDrawable;
            }
            this.delayedStates = null;
        }
    }

    /**
     * A null slot is checked through its pending ConstantState, so children need not be created to
     * answer; the first child that can apply a theme gives true.
     */
    @Override
    public final boolean canApplyTheme() {
        int count = this.childCount;
        Drawable[] children = this.drawables;
        for (int index = 0; index < count; index++) {
            Drawable drawable = children[index];
            if (drawable == null) {
                Drawable.ConstantState constantState = (Drawable.ConstantState) this.delayedStates.get(index);
                if (constantState != null && constantState.canApplyTheme()) {
                    return true;
                }
            } else if (drawable.canApplyTheme()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored child, or creates it from its pending ConstantState, stores it and
     * removes that entry; the map becomes null once it is empty. Returns null when the slot is
     * empty and nothing is pending, and throws for indices at or past drawables.length.
     */
    public final Drawable getChild(int i) {
        Drawable drawable = this.drawables[i];
        if (drawable != null) {
            return drawable;
        }
        SparseArray sparseArray = this.delayedStates;
        if (sparseArray != null) {
            int keyIndex = sparseArray.indexOfKey(i);
            if (keyIndex >= 0) {
                drawable = ((Drawable.ConstantState) this.delayedStates.valueAt(keyIndex)).newDrawable(this.resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    CompatUtils.setLayoutDirectionCompat(drawable, this.tint);
                }
                drawable = drawable.mutate();
                drawable.setCallback(this.owner);
                this.drawables[i] = drawable;
                this.delayedStates.removeAt(keyIndex);
                if (this.delayedStates.size() == 0) {
                    this.delayedStates = null;
                }
                return drawable;
            }
        }
        return null;
    }

    // Returns the value stored for the key, or 0 when there is none.
    public final int getCachedValue(int i) {
        if (i < 0) {
            return 0;
        }
        IntKeyMap table = this.lookupTable;
        Object obj = 0;
        int[] keys = table.keys;
        // Searches the first size keys of lookupTable, and an index of 0 or more counts as a hit.
        // A hit holding the DELETED sentinel counts as a missing key. Stored values must be
        // Integer for the final cast.
        int index = ArraySearch.binarySearch(table.size, i, keys);
        if (index >= 0) {
            Object value = table.values[index];
            if (value != SparseSentinels.DELETED) {
                obj = value;
            }
        }
        return (Integer) obj;
    }

    /**
     * Checks children in insertion order and returns the first match, or -1. A broad state set
     * placed earlier hides later entries that would also match.
     */
    public final int indexOfState(int[] stateSet) {
        int[][] sets = this.stateSets;
        int count = this.childCount;
        for (int index = 0; index < count; index++) {
            if (StateSet.stateSetMatches(sets[index], stateSet)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final int getChangingConfigurations() {
        // Joins this state's own configuration mask with the union that addChild and the copy
        // constructor build from the children.
        return this.ownChangingConfigurations | this.childChangingConfigurations;
    }

    /**
     * Each call builds a new OverlayController over this same state; this overload passes no
     * resources, the other passes the given ones.
     */
    @Override
    public final Drawable newDrawable() {
        return new OverlayController(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        return new OverlayController(this, resources);
    }
}
