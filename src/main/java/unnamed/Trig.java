package unnamed;

/**
 * Sine and cosine of whole degrees, times 1000, interpolated from a table in steps of 5 degrees.
 */
public final class Trig {
	// sin of 0, 5, 10, ... 95 degrees, times 1000
	private static final short[] SINES = { 0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906, 940, 966, 985, 996, 1000, 996 };

	public static final int sin(final int deg) {
		int d = (deg % 360 + 360) % 360;
		final int sign = d < 180 ? 1 : -1;
		d %= 180;
		if (d > 90) {
			d = 180 - d;
		}
		final int i = d / 5;
		return sign * (SINES[i] + ((SINES[i + 1] - SINES[i]) * (d % 5) + 2) / 5);
	}

	public static final int cos(final int deg) {
		return sin(deg + 90);
	}
}
