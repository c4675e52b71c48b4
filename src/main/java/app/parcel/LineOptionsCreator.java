/*
 * Rebuilds LineOptions from a parcel written by LineOptions.writeToParcel.
 */
package app.parcel;

import app.safeparcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class LineOptionsCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);

		boolean checked = false;
		String label = null;
		int mode = 0;
		int kind = 0;
		// Reads fields by id until the end position from the header, so their order does not
		// matter; unknown ids are skipped, and absent fields keep false, null or 0.
		while (parcel.dataPosition() < end) {
			int header = ParcelReader.readFieldHeader(parcel);
			switch(ParcelReader.getFieldId(header)) {
				case 1:
					checked = ParcelReader.readBoolean(parcel, header);
					break;
				case 2:
					label = ParcelReader.readString(parcel, header);
					break;
				case 3:
					mode = ParcelReader.readInt(parcel, header);
					break;
				case 4:
					kind = ParcelReader.readInt(parcel, header);
					break;
				default:
					ParcelReader.skipField(parcel, header);
			}
		}
		// Called with the same end position that readHeader returned.
		ParcelReader.finishRead(parcel, end);
		return new LineOptions(checked, label, mode, kind);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LineOptions[size];
	}

}
