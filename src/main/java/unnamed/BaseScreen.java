package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown by the GameHost: it is built, ticked, painted and given the input while it is the
 * current one, and releases what it holds when the host leaves it.
 */
public abstract class BaseScreen {
	protected GameHost host;
	public String screenName;
	public int screenMode;
	public int screenY;
	public int loadProgress;
	// soft-key labels: left goes with -6, right with -7
	public String leftLabel;
	public String rightLabel;

	public BaseScreen(final String name, final String left, final String right, final GameHost host) {
		this.screenName = name;
		this.leftLabel = left;
		this.rightLabel = right;
		this.host = host;
	}

	public final void setHeaderText(final String left, final String right) {
		this.leftLabel = left;
		this.rightLabel = right;
	}

	public void onResume() {
		this.host.repaint();
	}

	public abstract void buildLayout();

	public abstract void tick();

	public abstract void onKeyInput(int[] keys);

	public abstract void onCommand(int code, String arg);

	public abstract void paintScreen(Graphics g);

	public abstract void releaseResources();

	public void forwardPointer(final int[] keys) {
	}

	public void onKeyReleased(final int[] keys) {
	}

	public void setState(final int next) {
	}

	public void afterDelay() {
	}

	public void onMessage(final Message m) {
		this.setState(m.getCommand());
	}
}
