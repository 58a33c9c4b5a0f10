package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The plane: its place {x, height, z} (the sprite's top-left corner), heading and speed. It flies
 * on and turns while a steering key is held, or is moved by the replay.
 */
public final class PlaneActor extends PlaneControl {
	// degrees turned per tick while a steering key is held
	private static final int TURN = 6;
	// per pilot: the plane image id, then two colours for each of the palette slots 0-2
	public static int[][] planeSpecs = {
			{ 0, 0xD02020, 0x000000, 0x2040C0, 0x000000, 0xE0E0E0, 0x202020 },
			{ 1, 0x2050D0, 0x000000, 0xE0C000, 0x000000, 0xFFFFFF, 0x404040 },
			{ 2, 0x20A040, 0x000000, 0xFFFFFF, 0x000000, 0xD02020, 0x202020 },
			{ 0, 0xE0E0E0, 0x000000, 0xC00000, 0x000000, 0x2040C0, 0x101010 },
			{ 1, 0xE08000, 0x000000, 0x202020, 0x000000, 0xFFFFFF, 0x404040 },
			{ 2, 0x8020C0, 0x000000, 0xFFD000, 0x000000, 0xE0E0E0, 0x202020 },
			{ 0, 0x008080, 0x000000, 0xFFFFFF, 0x000000, 0xE08000, 0x202020 },
			{ 1, 0xC0C000, 0x000000, 0x2020A0, 0x000000, 0xFFFFFF, 0x404040 },
			{ 2, 0x202020, 0x000000, 0xE02020, 0x000000, 0xFFD000, 0x101010 },
			{ 0, 0x40A0E0, 0x000000, 0xFFFFFF, 0x000000, 0x202020, 0x202020 },
			{ 1, 0xA00060, 0x000000, 0xE0E0E0, 0x000000, 0x2040C0, 0x404040 },
			{ 2, 0x806000, 0x000000, 0xFFE0A0, 0x000000, 0x006000, 0x202020 },
			{ 0, 0x006000, 0x000000, 0xFFC000, 0x000000, 0xFFFFFF, 0x101010 },
			{ 1, 0xC0C0C0, 0x000000, 0x1020A0, 0x000000, 0xD02020, 0x404040 },
			{ 2, 0xFF4080, 0x000000, 0xFFFFFF, 0x000000, 0x202020, 0x202020 } };
	public int[] position = new int[3];
	public int[][] hitPoints;
	public int[] modes;
	public Sprite sprite;
	// world units per tick
	public int speed = 4;
	// degrees, 0 = +x, 90 = +z (clockwise on screen)
	public int heading;
	// the movement below one unit (thousandths) carried to the next tick, per axis
	private final int[] rest = new int[3];
	private boolean replayed;

	public PlaneActor(final GameApp app, final Sprite sprite) {
		this.sprite = sprite;
	}

	public final void translate(final int[] d) {
		for (int i = 0; i < 3; ++i) {
			this.position[i] += d[i];
		}
	}

	// from the place to the sprite's centre: half the sprite on x and z, none on the height
	public final int getOffset(final int axis) {
		return axis == 0 ? this.sprite.getWidth() / 2 : axis == 2 ? this.sprite.getHeight() / 2 : 0;
	}

	// only the turn about the vertical axis (1) exists: the heading
	public final void setRotation(final int axis, final int deg) {
		this.heading = (deg % 360 + 360) % 360;
	}

	// the frame for the heading, numbered as Board numbers its arrows: frame f = heading -f*22.5 degrees
	public final void refresh() {
		this.sprite.setFrame((byte) ((16 - (this.heading * 2 + 22) / 45 % 16) % 16), false);
	}

	public final void paint(final Graphics g, final int camX, final int camZ) {
		this.sprite.posX = this.position[0] - camX;
		this.sprite.posY = this.position[2] - camZ;
		this.sprite.paint(g, (byte) 0);
	}

	// one tick of flight: the turn the keys ask for, then speed units on along the heading
	public final void update() {
		if (this.replayed) {
			return;
		}
		this.setRotation(1, this.heading + TURN * this.turn);
		this.refresh();
		this.move(0, Trig.cos(this.heading), this.bounds[2]);
		this.move(2, Trig.sin(this.heading), this.bounds[3]);
	}

	// speed * unit / 1000 on one axis, the centre kept between 0 and size
	private void move(final int axis, final int unit, final int size) {
		this.rest[axis] += this.speed * unit;
		final int d = this.rest[axis] / 1000;
		this.rest[axis] -= d * 1000;
		this.position[axis] = Math.max(-this.getOffset(axis), Math.min(size - this.getOffset(axis), this.position[axis] + d));
	}

	// the replay moves the plane from now on; v, its movement this tick, is its speed
	public final void setVelocity(final int[] v) {
		this.replayed = true;
		this.speed = Math.max(Math.abs(v[0]), Math.abs(v[2]));
	}

	// the sprite's centre on an axis
	public final int getCoordinate(final int axis) {
		return this.position[axis] + this.getOffset(axis);
	}

	public final void dispose() {
		this.sprite.dispose();
	}
}
