package app.parcel;

/**
 * Maps a raw line state to its one-based code; anything below 1 is the first code.
 */
final class StateMapper {

	private StateMapper() {
	}

	static int map(int value) {
		return Math.max(value, 1);
	}
}
