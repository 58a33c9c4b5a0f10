package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The board's frame sheets (arrows, smoke, path points): a Sprite that keeps its frame as frame.
 */
public final class Effect extends Sprite {
	public int frame;

	public Effect(final Image image, final int cols, final int rows) {
		super(image, cols, rows);
	}

	@Override
	public final void setFrame(final int frame) {
		super.setFrame(frame);
		this.frame = frame;
	}

	public final void paint(final Graphics g) {
		this.draw(g);
	}
}
