/*
 * Cuts frames from a grid of cells in one image, or in a numbered series of images, and draws the
 * current frame at posX, posY. The board constructor looks each name up in a static registry of
 * images filled by register, then in the resources. It splits the animation's frame count evenly
 * across the images found, one row each. draw turns frameIndex into an image and a cell, and
 * animate steps the frame every speed calls while the sprite loops.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of frames cut from one or more images: position, current frame, mirroring, region
 * drawing and, for the board's sprites, a looping animation.
 */
public class Sprite {
	// frames of the board's animations, by name
	private static final String[] ANIMATIONS = { "plane", "cloud", "16arrows", "airGate" };
	/**
	 * Frame counts matching ANIMATIONS by index; an animation name not in the list gives 1 frame.
	 */
	private static final int[] ANIMATION_FRAMES = { 16, 8, 16, 22 };
	/**
	 * Static and shared by every sprite, so a registered image stays findable for the life of the
	 * program.
	 */
	private static final Hashtable registry = new Hashtable();
	private Image[] parts;
	private int cols;
	private int framesPerPart;
	private int frameCount;
	public int width;
	public int height;
	public int posX;
	public int posY;
	public int frameIndex;
	private boolean mirrored;
	private boolean loop;
	private int speed;
	private int ticks;

	public Sprite(final Image image, final int cols, final int rows) {
		this.init(new Image[] { image }, cols, rows);
	}

	// a board sprite: the images imgName, or imgName0, imgName1, ... (registered or loaded), cut into the frames of animName
	public Sprite(final String imgName, final String animName, final byte startFrame, final boolean loop, final int speed) {
		// A single image of that name is preferred; otherwise images named with 0, 1, ... are
		// counted until the first one that cannot be found.
		Image image = find(imgName);
		Image[] images;
		if (image != null) {
			images = new Image[] { image };
		} else {
			int n = 0;
			while (find(imgName + n) != null) {
				++n;
			}
			images = new Image[n];
			for (int i = 0; i < n; ++i) {
				images[i] = find(imgName + i);
			}
		}
		int frames = 1;
		for (int i = 0; i < ANIMATIONS.length; ++i) {
			if (ANIMATIONS[i].equals(animName)) {
				frames = ANIMATION_FRAMES[i];
			}
		}
		// Frames are spread evenly: airGate's 22 frames over 2 images give 11 columns in each.
		this.init(images, frames / images.length, 1);
		this.setFrame(startFrame, loop);
		this.speed = speed;
	}

	private void init(final Image[] images, final int cols, final int rows) {
		this.parts = images;
		this.cols = cols;
		this.framesPerPart = cols * rows;
		this.frameCount = this.framesPerPart * images.length;
		// The cell size comes from the first image, and every part is cut the same way.
		this.width = images[0].getWidth() / cols;
		this.height = images[0].getHeight() / rows;
	}

	private static Image find(final String name) {
		final Image image = (Image) registry.get(name);
		if (image != null) {
			return image;
		}
		try {
			// Any failure to load gives null, which is what ends the numbered search in the
			// constructor.
			return Image.createImage("/" + name + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	public static final Sprite createSprite(final byte[] data, final int cols, final int rows) {
		return new Sprite(Image.createImage(data, 0, data.length), cols, rows);
	}

	// an image made in memory, found by name before the resources
	public static final void register(final String name, final int cols, final int firstFrame, final Sprite image) {
		// Only the sprite's first image is stored under the name.
		registry.put(name, image.parts[0]);
	}

	public final void setPosition(final int x, final int y) {
		this.posX = x;
		this.posY = y;
	}

	public void setFrame(final int frame) {
		this.frameIndex = frame;
	}

	public final void setFrame(final byte frame, final boolean loop) {
		this.setFrame(frame);
		this.loop = loop;
	}

	public final void setMirrored(final boolean mirrored) {
		this.mirrored = mirrored;
	}

	public final void animate() {
		// With speed 3 the frame steps on every third call; the index wraps at frameCount.
		if (this.loop && ++this.ticks >= this.speed) {
			this.ticks = 0;
			this.frameIndex = (this.frameIndex + 1) % this.frameCount;
		}
	}

	public final void draw(final Graphics g) {
		// Frame to image and cell, row by row: with 11 columns and 11 frames per image, frame 15
		// is image 1, cell 4, drawn from x 4*width, y 0.
		final int f = this.frameIndex % this.frameCount;
		final int inPart = f % this.framesPerPart;
		g.drawRegion(this.parts[f / this.framesPerPart], inPart % this.cols * this.width, inPart / this.cols * this.height, this.width, this.height, this.mirrored ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
	}

	public final void paint(final Graphics g, final byte transform) {
		this.draw(g);
	}

	/**
	 * Draws any rectangle of the first image, ignoring frames and mirroring.
	 */
	public final void drawRegion(final Graphics g, final int srcX, final int srcY, final int w, final int h) {
		g.drawRegion(this.parts[0], srcX, srcY, w, h, javax.microedition.lcdui.game.Sprite.TRANS_NONE, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Strict overlap: rectangles that only touch at an edge do not count as inside.
	 */
	public final boolean isInside(final int x, final int y, final int w, final int h) {
		return this.posX + this.width > x && this.posX < x + w && this.posY + this.height > y && this.posY < y + h;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void release() {
		this.parts = null;
	}

	public final void dispose() {
		this.release();
	}
}
