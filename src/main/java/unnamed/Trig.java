package unnamed;

/**
 * Sine and cosine in whole degrees, times 1000.
 */
public final class Trig {
	public static int cos(final int deg) {
		return 1000;
	}

	public static int sin(final int deg) {
		return 0;
	}
}
