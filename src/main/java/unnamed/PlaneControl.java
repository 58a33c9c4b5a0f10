package unnamed;

/**
 * What steers the plane: the area it flies over and the turn the keys ask for.
 */
public class PlaneControl {
	// {left, top, width, height} of the view's reach (Board's viewBounds): the plane keeps its
	// centre over the width x height map from (0, 0)
	public int[] bounds;
	// -1 turning left, 1 turning right, 0 straight on
	public int turn;

	// a steering key (-3 left, -4 right) pressed (held) or released
	public final void steer(final int key, final boolean held) {
		final int side = key == -3 ? -1 : 1;
		if (held) {
			this.turn = side;
		} else if (this.turn == side) {
			this.turn = 0;
		}
	}
}
