/*
 * Lays out rows of strings inside a box and draws them with one TextFont. Each setItems,
 * setRowItems or setHint call goes through set, which resets the scroll and selection and measures
 * the widest first and last columns. handleKeys and pointerInput then move the selection or the
 * top row. draw paints the rows that fit from top down, and each call lets one more row in after
 * setActive(true). The style is read inside set, so setStyle has to come before the items for a
 * selection to start on row 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The list widget of the menus: a list, a table or wrapped text in a box, with a selection moved by
 * up/down (or a view scrolled by them), a scroll bar and a row-by-row entrance.
 */
public final class OptionList {
	// style bits
	public static final int SCROLLBAR = 1;
	public static final int SELECTABLE = 2;
	public static final int CENTRED = 4;
	public static final int BARS = 8;
	private final TextFont font;
	private int style;
	private String[][] rows;
	/**
	 * {x, y, width, height} of the area the rows are drawn in, as draw and pointerInput read it.
	 */
	private int[] box;
	/**
	 * {x, y, width, height}; with SCROLLBAR its width plus 2 is also kept free at the right of
	 * each row.
	 */
	private int[] scrollBar;
	private boolean middle;
	private boolean text;
	private Sprite icons;
	private int[] iconFrames;
	/**
	 * Index of the first row drawn; every move of it is clamped so the view never runs past the
	 * last row.
	 */
	private int top;
	private int selected = -1;
	/**
	 * How many rows from top may be drawn; MAX_VALUE lets every row show.
	 */
	private int reveal = Integer.MAX_VALUE;
	// the widest first and last column: a table's middle column goes between them
	private int firstWidth;
	private int lastWidth;

	public OptionList(final TextFont font) {
		this.font = font;
	}

	public final void setStyle(final int style) {
		this.style = style;
	}

	public final void setItems(final String[] items, final int[] listBox, final int[] scrollBar, final boolean middle) {
		final String[][] r = new String[items.length][];
		for (int i = 0; i < items.length; ++i) {
			r[i] = new String[] { items[i] };
		}
		this.set(r, listBox, scrollBar, middle, false);
	}

	public final void setItems(final String[][] rows, final int[] listBox, final int[] scrollBar) {
		this.set(rows, listBox, scrollBar, false, false);
	}

	public final void setItems(final String[][] rows, final int[] listBox, final int[] scrollBar, final Sprite icons, final int[] iconFrames) {
		this.set(rows, listBox, scrollBar, false, false);
		this.icons = icons;
		this.iconFrames = iconFrames;
	}

	/**
	 * Text rows are never selectable: selected is cleared even when the style has SELECTABLE.
	 */
	public final void setRowItems(final String[] lines, final int[] textBox, final int[] scrollBar, final boolean middle) {
		this.setItems(lines, textBox, scrollBar, middle);
		this.text = true;
		this.selected = -1;
	}

	/**
	 * The hint is wrapped to the box width, box[2], and each wrapped line becomes one row.
	 */
	public final void setHint(final String hint, final int[] box, final int[] scrollBar, final boolean middle) {
		this.setRowItems(this.font.wrapText(hint, box[2]), box, scrollBar, middle);
	}

	/**
	 * Reuses the box, scroll bar and centring of the last set call, so some items must have been
	 * set before.
	 */
	public final void setHint(final String hint) {
		this.setHint(hint, this.box, this.scrollBar, this.middle);
	}

	private void set(final String[][] rows, final int[] box, final int[] scrollBar, final boolean middle, final boolean text) {
		this.rows = rows;
		this.box = box;
		this.scrollBar = scrollBar;
		this.middle = middle;
		this.text = text;
		this.icons = null;
		this.iconFrames = null;
		this.top = 0;
		// Row 0 starts selected only if SELECTABLE is already in the style and there is at least
		// one row; otherwise -1 means no selection.
		this.selected = (this.style & SELECTABLE) != 0 && rows.length > 0 ? 0 : -1;
		this.firstWidth = 0;
		this.lastWidth = 0;
		// A one-column row counts as both first and last column here.
		for (int i = 0; i < rows.length; ++i) {
			this.firstWidth = Math.max(this.firstWidth, this.font.textWidth(rows[i][0]));
			this.lastWidth = Math.max(this.lastWidth, this.font.textWidth(rows[i][rows[i].length - 1]));
		}
	}

	// true: the rows come in one by one; false: all are shown at once
	public final void setActive(final boolean active) {
		this.reveal = active ? 0 : Integer.MAX_VALUE;
	}

	private boolean selectable() {
		return (this.style & SELECTABLE) != 0 && !this.text;
	}

	private int rowHeight() {
		// Font height plus padding: 6 pixels with BARS (room for the 1-pixel gaps around each
		// bar), else 2.
		return this.font.height() + ((this.style & BARS) != 0 ? 6 : 2);
	}

	private int visible() {
		// At least 1, so the clamps and scroll-bar maths always have a row; for example a 40-pixel
		// box with 14-pixel rows shows 2.
		return Math.max(1, this.box[3] / this.rowHeight());
	}

	public final void handleKeys(final int[] keys) {
		if (this.rows == null) {
			return;
		}
		// Key -1 moves up a row, -2 down; every other key is ignored.
		final int step = keys[0] == -1 ? -1 : keys[0] == -2 ? 1 : 0;
		if (step == 0) {
			return;
		}
		if (this.selectable()) {
			// Clamped to the ends, with no wrap-around.
			this.setSelectedIndex(Math.max(0, Math.min(this.rows.length - 1, this.selected + step)));
		} else {
			// With 10 rows and 4 visible, top stays within 0..6; with fewer rows than fit, the
			// upper bound is negative and max holds top at 0.
			this.top = Math.max(0, Math.min(this.rows.length - this.visible(), this.top + step));
		}
	}

	public final void pointerInput(final int[] pos) {
		// A point outside the box is ignored.
		if (this.rows == null || pos[0] < this.box[0] || pos[0] >= this.box[0] + this.box[2] || pos[1] < this.box[1] || pos[1] >= this.box[1] + this.box[3]) {
			return;
		}
		if (this.selectable()) {
			// The row under the point: with the box at y 100, 14-pixel rows and a tap at y 130,
			// (130-100)/14 = 2, so row top+2.
			this.setSelectedIndex(Math.min(this.rows.length - 1, this.top + (pos[1] - this.box[1]) / this.rowHeight()));
		} else {
			// Without a selection, a tap in the upper half scrolls up a row and one in the lower
			// half scrolls down.
			this.handleKeys(new int[] { pos[1] < this.box[1] + this.box[3] / 2 ? -1 : -2 });
		}
	}

	public final int selectedIndex() {
		return this.selected;
	}

	/**
	 * Scrolls just enough to show the row: with 4 visible and index 6 below the view, top becomes
	 * 6-4+1 = 3.
	 */
	public final void setSelectedIndex(final int index) {
		this.selected = index;
		if (index < this.top) {
			this.top = index;
		} else if (index >= this.top + this.visible()) {
			this.top = index - this.visible() + 1;
		}
	}

	public final void selectIndex(final int index) {
		this.setSelectedIndex(index);
	}

	public final boolean scrollable() {
		return this.rows != null && this.rows.length > this.visible();
	}

	public final boolean canScrollUp() {
		return this.top > 0;
	}

	public final boolean canScrollDown() {
		return this.rows != null && this.top + this.visible() < this.rows.length;
	}

	public final void reset() {
		this.rows = null;
		this.icons = null;
		this.iconFrames = null;
		this.top = 0;
		this.selected = -1;
	}

	public final void draw(final Graphics g, final boolean clip) {
		if (this.rows == null) {
			return;
		}
		// The caller's clip is saved here and restored after the rows.
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		if (clip) {
			g.clipRect(this.box[0], this.box[1], this.box[2], this.box[3]);
		}
		final int rh = this.rowHeight();
		// End row (exclusive): the least of the row count, the view's end and the rows revealed so
		// far; top 2, 4 visible, reveal 3 gives 5.
		final int n = Math.min(Math.min(this.rows.length, this.top + this.visible()), this.top + this.reveal);
		int y = this.box[1];
		// When every row fits, the block is centred vertically in the box.
		if (this.middle && this.rows.length <= this.visible()) {
			y += (this.box[3] - this.rows.length * rh) / 2;
		}
		for (int i = this.top; i < n; ++i, y += rh) {
			if ((this.style & BARS) != 0) {
				g.setColor(0x203050);
				g.fillRect(this.box[0], y + 1, this.box[2], rh - 2);
			}
			// The selection highlight is painted over the bar, so it hides it.
			if (i == this.selected) {
				g.setColor(0xC01020);
				g.fillRect(this.box[0], y, this.box[2], rh);
			}
			int x = this.box[0] + 2;
			if (this.icons != null) {
				this.icons.setFrame(this.iconFrames[i]);
				this.icons.setPosition(x, y + (rh - this.icons.height) / 2);
				this.icons.draw(g);
				x += this.icons.width + 4;
			}
			final String[] row = this.rows[i];
			final int ty = y + (rh - this.font.height()) / 2;
			// Right edge for text: 2 pixels in from the box, and further in by the scroll bar's
			// width plus 2 with SCROLLBAR.
			final int right = this.box[0] + this.box[2] - 2 - ((this.style & SCROLLBAR) != 0 ? this.scrollBar[2] + 2 : 0);
			for (int c = 0; c < row.length; ++c) {
				final int w = this.font.textWidth(row[c]);
				// The first column is left-aligned (centred with CENTRED in a one-column row), the
				// last right-aligned, and a middle one centred between them: x 2, firstWidth 40,
				// right 118, lastWidth 30, w 20 gives (2+40+118-30-20)/2 = 55.
				if (c == 0) {
					this.font.drawText(g, row[c], (this.style & CENTRED) != 0 && row.length == 1 ? this.box[0] + (this.box[2] - w) / 2 : x, ty);
				} else if (c == row.length - 1) {
					this.font.drawText(g, row[c], right - w, ty);
				} else {
					this.font.drawText(g, row[c], (x + this.firstWidth + right - this.lastWidth - w) / 2, ty);
				}
			}
		}
		// One more row is revealed per draw until all are.
		if (this.reveal < this.rows.length) {
			++this.reveal;
		}
		g.setClip(cx, cy, cw, ch);
		// Thumb offset is height*top/rows and length height*visible/rows, at least 2: 20 rows, 5
		// visible, top 10 and height 100 give offset 50 and length 25.
		if ((this.style & SCROLLBAR) != 0 && this.scrollable() && this.scrollBar[2] > 0) {
			g.setColor(0x606060);
			g.fillRect(this.scrollBar[0], this.scrollBar[1], this.scrollBar[2], this.scrollBar[3]);
			g.setColor(0xFFFFFF);
			g.fillRect(this.scrollBar[0], this.scrollBar[1] + this.scrollBar[3] * this.top / this.rows.length, this.scrollBar[2], Math.max(2, this.scrollBar[3] * this.visible() / this.rows.length));
		}
	}

	// draws one value; a value wider than its clip runs by (marquee) while focused. Returns the next offset
	public static final int drawItem(final Graphics g, final TextFont font, final String text, final int x, final int y, final int clipX, final int clipW, final int scrollOffset, final boolean focused) {
		final int w = font.textWidth(text);
		// Text that fits is drawn in place; a focused item's offset is reset to 0.
		if (w <= clipW) {
			font.drawText(g, text, x, y);
			return focused ? 0 : scrollOffset;
		}
		final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(clipX, y, clipW, font.height());
		// Drawn from clipX shifted left by the offset, inside a clip of one line.
		font.drawText(g, text, clipX - (focused ? scrollOffset : 0), y);
		g.setClip(cx, cy, cw, ch);
		if (!focused) {
			return scrollOffset;
		}
		// The offset grows 2 per call; once it would pass the text width it becomes -clipW, so the
		// text comes in again from the right edge: width 150 and clipW 100 turn 150 into -100.
		return scrollOffset + 2 > w ? -clipW : scrollOffset + 2;
	}
}
