package app.safeparcel;

import android.os.Parcel;

/**
 * Writes an object as a length-prefixed block of fields. Each field is its id, the byte length of
 * its value, then the value, so a reader can skip ids it does not know.
 */
public final class ParcelWriter {

	private ParcelWriter() {
	}

	/**
	 * Writes a placeholder for the block length and returns the position after it, to be passed to
	 * finishHeader once the last field is written.
	 */
	public static int writeHeader(Parcel parcel) {
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	public static void finishHeader(Parcel parcel, int pos) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(pos - 4);
		parcel.writeInt(end - pos);
		parcel.setDataPosition(end);
	}

	public static void writeBoolean(Parcel parcel, int id, boolean value) {
		int pos = beginField(parcel, id);
		parcel.writeInt(value ? 1 : 0);
		finishHeader(parcel, pos);
	}

	/**
	 * A null value is written only when writeNull is true; otherwise the field is left out.
	 */
	public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
		if (value == null && !writeNull) {
			return;
		}
		int pos = beginField(parcel, id);
		parcel.writeString(value);
		finishHeader(parcel, pos);
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		int pos = beginField(parcel, id);
		parcel.writeInt(value);
		finishHeader(parcel, pos);
	}

	private static int beginField(Parcel parcel, int id) {
		parcel.writeInt(id);
		return writeHeader(parcel);
	}
}
