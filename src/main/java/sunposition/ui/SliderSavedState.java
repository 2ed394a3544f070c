/*
 * Saved view state that adds one int to the base state. The Parcel constructor must read in the
 * same order that writeToParcel writes: superclass state first, then value.
 */
package sunposition.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.SavedStateCreator;

public final class SliderSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<SliderSavedState> CREATOR = new SavedStateCreator(9);

  public int value;

  public SliderSavedState(Parcelable superState) {
    super(superState);
  }

  public SliderSavedState(Parcel source) {
    super(source);
    this.value = source.readInt();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.value);
  }
}
