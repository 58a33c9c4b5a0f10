package unnamed;

/**
 * The view over the board.
 */
public final class Camera {
	public Camera(final Board board, final int halfW, final int halfH) {
	}

	public int getCoordinate(final int axis) {
		return 0;
	}

	public void centerOn(final int[] pos) {
	}

	public void follow(final int[] target, final boolean snap) {
	}

	public void update() {
	}

	public void dispose() {
	}
}
