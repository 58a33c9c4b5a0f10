package unnamed;

/**
 * The view over the board: the world {x, z} of the screen's top-left corner, which glides
 * toward the plane each tick.
 */
public final class Camera {
	private final int[] half;
	private final int[] view = new int[2];
	private int[] target;

	/**
	 * The board is not kept; the view starts at world {0, 0} until centerOn or update moves it.
	 */
	public Camera(final Board board, final int halfW, final int halfH) {
		this.half = new int[] { halfW, halfH };
	}

	// 0: world x, 1: world z of the top-left corner
	public final int getCoordinate(final int axis) {
		return this.view[axis];
	}

	// pos {x, y, z} at the screen centre at once
	public final void centerOn(final int[] pos) {
		this.view[0] = pos[0] - this.half[0];
		this.view[1] = pos[2] - this.half[1];
	}

	public final void follow(final int[] target, final boolean snap) {
		this.target = target;
	}

	// a quarter of the way to the target each tick
	public final void update() {
		// follow must have set a target first, and again after dispose. The integer step
		// truncates: a gap of 40 moves 10, and a gap under 4 moves nothing.
		this.view[0] += (this.target[0] - this.half[0] - this.view[0]) / 4;
		this.view[1] += (this.target[2] - this.half[1] - this.view[1]) / 4;
	}

	public final void dispose() {
		this.target = null;
	}
}
