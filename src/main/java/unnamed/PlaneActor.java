package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The plane.
 */
public final class PlaneActor extends PlaneControl {
	public static int[][] planeSpecs = new int[15][7];
	public int[] position = new int[3];
	public int[][] hitPoints;
	public int[] modes;
	public Sprite sprite;
	public int speed;

	public PlaneActor(final GameApp app, final Sprite sprite) {
		this.sprite = sprite;
	}

	public void translate(final int[] d) {
	}

	public int getOffset(final int axis) {
		return 0;
	}

	public void setRotation(final int axis, final int deg) {
	}

	public void refresh() {
	}

	public void paint(final Graphics g, final int cx, final int cy) {
	}

	public void update() {
	}

	public void setVelocity(final int[] v) {
	}

	public int getCoordinate(final int axis) {
		return this.position[axis];
	}

	public void dispose() {
	}
}
