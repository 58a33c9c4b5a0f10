package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: runs the loop, hands the input to the current screen and moves between the
 * screens as the messages say.
 */
public abstract class GameHost extends Canvas implements Runnable {
	public static final int FRAME_MS = 60;
	public Object midlet;
	protected BaseScreen screen;
	private BaseScreen loading;
	private Message pending;
	// input events {kind, a, b}: 0 key pressed, 1 key released, 2 pointer pressed
	private final Vector input = new Vector();
	// messages for the live screen, handed on once the code that sent them is done
	private final Vector mail = new Vector();
	private volatile boolean running;
	// held while a screen is painted, so that a screen is left only between two paints
	private final Object painting = new Object();

	public GameHost(final Object midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
	}

	// the screen a message without targets asks for (null: the start screen)
	protected abstract BaseScreen createScreen(Message m);

	public final void start() {
		this.running = true;
		new Thread(this).start();
	}

	public final void stop() {
		this.running = false;
	}

	@Override
	public final void run() {
		this.show(this.createScreen(null));
		while (this.running) {
			final long start = System.currentTimeMillis();
			this.step();
			this.repaint();
			this.serviceRepaints();
			try {
				// Sleeps out the rest of the 60 ms frame, and never less than 5 ms. Example: a 40
				// ms frame sleeps 20.
				Thread.sleep(Math.max(5, FRAME_MS - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {}
		}
	}

	// one frame: the waiting messages and input, then the screen's tick
	final void step() {
		// Messages are delivered before the input, and again after each event, so what a handler
		// sends reaches the screen before the next event.
		this.deliver();
		while (this.input.size() > 0) {
			final int[] e = (int[]) this.input.elementAt(0);
			this.input.removeElementAt(0);
			final BaseScreen s = this.screen;
			// Events are queued on the input thread and handled here, on the loop's thread.
			if (e[0] == 2) {
				s.forwardPointer(new int[] { e[1], e[2] });
			} else if (e[0] == 1) {
				s.onKeyReleased(new int[] { e[1] });
			} else if (e[1] == -6 || e[1] == -7) {
				s.onCommand(e[1], null);
			} else {
				s.onKeyInput(new int[] { e[1] });
			}
			this.deliver();
		}
		if (this.screen != null) {
			this.screen.tick();
		}
	}

	@Override
	protected final void keyPressed(final int keyCode) {
		this.input.addElement(new int[] { 0, keyCode, 0 });
	}

	@Override
	protected final void keyReleased(final int keyCode) {
		this.input.addElement(new int[] { 1, keyCode, 0 });
	}

	@Override
	protected final void pointerPressed(final int x, final int y) {
		this.input.addElement(new int[] { 2, x, y });
	}

	private void deliver() {
		while (this.mail.size() > 0) {
			final Message m = (Message) this.mail.elementAt(0);
			this.mail.removeElementAt(0);
			for (int i = 0; i < m.targets.length; ++i) {
				// A message reaches only the screen it names; when that screen is not current, the
				// message is dropped.
				if (this.screen != null && m.targets[i].equals(this.screen.screenName)) {
					this.screen.onMessage(m);
				}
			}
		}
	}

	public final void sendMessage(final Message m) {
		if (m.targets != null) {
			this.mail.addElement(m);
			return;
		}
		// A message without targets replaces any earlier pending one.
		this.pending = m;
		if (m.id == GameApp.MSG_ROUTE) {
			this.switchTo(new String(m.payload));
		}
	}

	// the current screen (named name) is left, and the waiting message says what comes next
	public final void switchTo(final String name) {
		final Message m = this.pending;
		if (m == null) {
			return;
		}
		this.pending = null;
		final BaseScreen left = this.screen;
		synchronized (this.painting) {
			// Cleared under the paint lock, so the left screen is never painted while its
			// resources are released.
			this.screen = null;
		}
		if (left != null) {
			left.releaseResources();
		}
		// MSG_ROUTE builds the start screen.
		this.show(this.createScreen(m.id == GameApp.MSG_ROUTE ? null : m));
	}

	// builds the screen while a loading bar shows its progress, then makes it the current one
	protected final void show(final BaseScreen next) {
		// Set before building, so paint shows the bar. The timer repaints every frame while
		// buildLayout runs on this thread.
		this.loading = next;
		final Timer progress = new Timer();
		progress.schedule(new TimerTask() {
			@Override
			public void run() {
				GameHost.this.repaint();
			}
		}, 0, FRAME_MS);
		next.buildLayout();
		progress.cancel();
		// Input that arrived while the screen was being built is discarded.
		this.input.removeAllElements();
		this.screen = next;
		this.loading = null;
		next.onResume();
		next.afterDelay();
	}

	@Override
	protected final void paint(final Graphics g) {
		final BaseScreen s = this.screen;
		final BaseScreen next = this.loading;
		if (next != null) {
			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(0xFFFFFF);
			g.drawRect(20, this.getHeight() / 2 - 4, this.getWidth() - 41, 8);
			// loadProgress is a percentage from 0 to 100 of the inner bar's width.
			g.fillRect(22, this.getHeight() / 2 - 2, (this.getWidth() - 44) * next.loadProgress / 100, 5);
		} else if (s != null) {
			synchronized (this.painting) {
				// Checked again under the lock, because the screen may have been left since it was
				// read.
				if (this.screen == s) {
					s.paintScreen(g);
				}
			}
		}
	}
}
