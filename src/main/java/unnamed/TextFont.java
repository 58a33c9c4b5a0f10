package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text: drawn in one colour with a MIDP font, measured and wrapped to a width.
 */
public final class TextFont {
	private final Font font;
	private final int color;

	public TextFont(final Font font, final int color) {
		this.font = font;
		this.color = color;
	}

	public final int height() {
		return this.font.getHeight();
	}

	public final int textWidth(final String text) {
		return this.font.stringWidth(text);
	}

	public final void drawText(final Graphics g, final String text, final int x, final int y) {
		g.setFont(this.font);
		g.setColor(this.color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// the words of text in lines no wider than width; a word wider than width stands alone
	public final String[] wrapText(final String text, final int width) {
		final Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			final String word = text.substring(start, end);
			final String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && this.textWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		final String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}
}
