package unnamed;

/**
 * What steers the plane: the limits it flies within.
 */
public class PlaneControl {
	public int[] bounds;
}
