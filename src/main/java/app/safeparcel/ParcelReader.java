package app.safeparcel;

import android.os.Parcel;

/**
 * Reads the blocks written by ParcelWriter. readFieldHeader returns the field's header, which the
 * read methods take to read the field's length and value.
 */
public final class ParcelReader {

	private ParcelReader() {
	}

	/**
	 * Reads the block length and returns the position where the block ends.
	 */
	public static int readHeader(Parcel parcel) {
		int length = parcel.readInt();
		return parcel.dataPosition() + length;
	}

	public static int readFieldHeader(Parcel parcel) {
		return parcel.readInt();
	}

	public static int getFieldId(int header) {
		return header;
	}

	public static boolean readBoolean(Parcel parcel, int header) {
		parcel.readInt();
		return parcel.readInt() != 0;
	}

	public static String readString(Parcel parcel, int header) {
		parcel.readInt();
		return parcel.readString();
	}

	public static int readInt(Parcel parcel, int header) {
		parcel.readInt();
		return parcel.readInt();
	}

	public static void skipField(Parcel parcel, int header) {
		int length = parcel.readInt();
		parcel.setDataPosition(parcel.dataPosition() + length);
	}

	/**
	 * Leaves the parcel at the end of the block, after any fields that were not read.
	 */
	public static void finishRead(Parcel parcel, int end) {
		parcel.setDataPosition(end);
	}
}
