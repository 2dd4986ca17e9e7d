/*
 * Base Parcelable state that wraps a parent's saved state, with the shared EMPTY_STATE meaning "no
 * parent".
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<AbsSavedState> CREATOR = new SavedStateCreator(0);
    public final Parcelable superState;

    /**
     * Leaves superState null, which writeToParcel writes as a null parcelable.
     */
    public AbsSavedState() { superState = null; }

    @Override
    public final int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel destination, int flags) { destination.writeParcelable(superState, flags); }

    public AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // A parcel holding no parent is read back as EMPTY_STATE, never null.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    public AbsSavedState(Parcelable superState) {
        if (superState == null) throw new IllegalArgumentException("superState must not be null");
        // A null argument throws, while EMPTY_STATE is stored as null. That null is written as
        // null and read back as EMPTY_STATE, so the two forms round-trip.
        this.superState = (superState == EMPTY_STATE) ? null : superState;
    }
}
