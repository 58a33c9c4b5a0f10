package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The race screen: builds the Board for the level the menus set up and flies it.
 */
public class GameLevel extends BaseScreen {
	public GameHost canvas;
	public InputTracker inputTracker;
	public GateData[] gates;
	public int[][][] paths;
	public boolean replaying;
	public int[][] targetOrder;

	public GameLevel(final GameHost host) {
		super("race", null, null, host);
		this.canvas = host;
	}

	// rows of comma-separated numbers
	static final byte[][] parseRows(final String text) {
		final Vector rows = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			final int[] values = numbers(text.substring(start, end));
			if (values.length > 0) {
				final byte[] row = new byte[values.length];
				for (int i = 0; i < row.length; ++i) {
					row[i] = (byte) values[i];
				}
				rows.addElement(row);
			}
			start = end + 1;
		}
		final byte[][] out = new byte[rows.size()][];
		rows.copyInto(out);
		return out;
	}

	static final int[] numbers(final String line) {
		final Vector values = new Vector();
		int start = 0;
		while (start < line.length()) {
			int end = line.indexOf(',', start);
			if (end < 0) {
				end = line.length();
			}
			final String v = line.substring(start, end).trim();
			if (v.length() > 0) {
				values.addElement(Integer.valueOf(v));
			}
			start = end + 1;
		}
		final int[] out = new int[values.size()];
		for (int i = 0; i < out.length; ++i) {
			out[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return out;
	}

	// the other pilots' times (ms) from the "times=" line of a level's data
	static final long[] readTimes(final String text) {
		final int at = text.indexOf("times=");
		int end = text.indexOf('\n', at);
		if (end < 0) {
			end = text.length();
		}
		final int[] v = numbers(text.substring(at + 6, end));
		final long[] out = new long[v.length];
		for (int i = 0; i < v.length; ++i) {
			out[i] = v[i];
		}
		return out;
	}

	public void buildLayout() {
	}

	public void tick() {
	}

	public void onKeyInput(final int[] keys) {
	}

	public void onCommand(final int code, final String arg) {
	}

	public void paintScreen(final Graphics g) {
	}

	public void releaseResources() {
	}
}
