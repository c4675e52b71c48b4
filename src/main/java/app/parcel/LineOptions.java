/*
 * Immutable parcelable set of line options: a checked flag, a label, a mode and a kind.
 * writeToParcel writes them as fields 1 to 4 between a header and its completion. CREATOR rebuilds
 * the object through LineOptionsCreator.
 */
package app.parcel;

import app.safeparcel.ParcelableBase;
import app.safeparcel.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class LineOptions extends ParcelableBase {

	private final boolean checked;
	private final String label;
	private final int mode;
	private final int kind;


	LineOptions(boolean checked, String label, int mode, int kind) {
		this.checked = checked;
		this.label = label;
		// Stores the mapped value minus one; getMode and getKind map the stored value again, and
		// the parcel carries the stored values.
		this.mode = StateMapper.map(mode) - 1;
		this.kind = KindMapper.map(kind) - 1;
	}

	public final String getLabel() {
		return this.label;
	}

	public final boolean isChecked() {
		return this.checked;
	}

	public final int getKind() {
		return KindMapper.map(this.kind);
	}

	public final int getMode() {
		return StateMapper.map(this.mode);
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		int pivot = ParcelWriter.writeHeader(parcel);
		ParcelWriter.writeBoolean(parcel, 1, this.checked);
		ParcelWriter.writeString(parcel, 2, this.label, false);
		ParcelWriter.writeInt(parcel, 3, this.mode);
		ParcelWriter.writeInt(parcel, 4, this.kind);
		ParcelWriter.finishHeader(parcel, pivot);
	}

	public static final Parcelable.Creator<LineOptions> CREATOR = new LineOptionsCreator();

}
