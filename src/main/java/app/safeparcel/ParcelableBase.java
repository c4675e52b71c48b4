package app.safeparcel;

import android.os.Parcelable;

/**
 * Base of the parcelables written with ParcelWriter. Subclasses write their fields in
 * writeToParcel.
 */
public abstract class ParcelableBase implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
