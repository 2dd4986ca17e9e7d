/*
 * Shared creator whose kind picks the parcelable type. Kind 0 restores the
 * AbsSavedState.EMPTY_STATE singleton after checking that the parcel holds no parent state, and
 * throws IllegalStateException when one is present. Any other kind builds app.pager.SavedState
 * from the parcel. newArray follows the same split.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.pager.SavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;
    public SavedStateCreator(int kind) { this.kind = kind; }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: {
                // The one-argument form reads with a null class loader; the two-argument form
                // below uses the loader the caller passes.
                final Parcelable superState = parcel.readParcelable(null);
                if (superState != null) throw new IllegalStateException("superState must be null");
                return AbsSavedState.EMPTY_STATE;

            }
            default: return new SavedState(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0: return new AbsSavedState[size];
            default: return new SavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (kind) {
            case 0: {
                final Parcelable superState = parcel.readParcelable(classLoader);
                if (superState != null) throw new IllegalStateException("superState must be null");
                return AbsSavedState.EMPTY_STATE;
            }
            default: return new SavedState(parcel, classLoader);
        }
    }
}
