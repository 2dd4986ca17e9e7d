/*
 * Writes pager state to a parcel after the superclass state: the position as an int, then the
 * adapter state as a nested parcelable.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.AbsSavedState;
import app.state.SavedStateCreator;

/**
 * Saved pager state: the current position and the adapter's own state.
 */
public final class SavedState extends AbsSavedState {
  public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(1);

  public int position;
  public Parcelable adapterState;

  public SavedState(Parcelable superState) {
    super(superState);
  }

  public SavedState(Parcel in, ClassLoader loader) {
    super(in, loader);

    // If no loader is given, this class's own loader is used to read adapterState.
    if (loader == null) {
      loader = SavedState.class.getClassLoader();
    }

    // Reads in the same order writeToParcel writes: position first, then adapterState. Changing
    // one order without the other misreads the parcel.
    position = in.readInt();
    adapterState = in.readParcelable(loader);
  }

  @Override
  public final String toString() {
    return "FragmentPager.SavedState{"
        + Integer.toHexString(System.identityHashCode(this))
        + " position=" + position + "}";
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(position);
    dest.writeParcelable(adapterState, flags);
  }
}
