/*
 * Rebuilds saved states from a Parcel for the kind set at construction. Kind 8 gives a
 * ToggleSavedState and every other kind a SliderSavedState, for both single objects and typed
 * arrays.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import sunposition.ui.SliderSavedState;
import sunposition.ui.ToggleSavedState;

/**
 * CREATOR of the icon views' saved states: kind 8 ToggleSavedState, kind 9 SliderSavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return kind == 8 ? new ToggleSavedState(source) : new SliderSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 8 ? new ToggleSavedState[size] : new SliderSavedState[size];
    }
}
