/*
 * Saved view state carrying a checked flag. The flag is written after the base state as int 1 or 0
 * and read back as true for any nonzero value.
 */
package sunposition.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.SavedStateCreator;

public final class ToggleSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<ToggleSavedState> CREATOR = new SavedStateCreator(8);
  public boolean checked;

  public ToggleSavedState(Parcelable superState) {
    super(superState);
  }

  public ToggleSavedState(Parcel source) {
    super(source);
    this.checked = source.readInt() != 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.checked ? 1 : 0);
  }
}
