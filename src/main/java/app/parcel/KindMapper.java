package app.parcel;

/**
 * Maps a raw line kind to its one-based code; anything below 1 is the first code.
 */
final class KindMapper {

	private KindMapper() {
	}

	static int map(int value) {
		return Math.max(value, 1);
	}
}
