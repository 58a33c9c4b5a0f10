package unnamed;

/**
 * The flight recorder.
 */
public final class InputTracker {
	public int[] next() {
		return new int[4];
	}

	public void dispose() {
	}
}
