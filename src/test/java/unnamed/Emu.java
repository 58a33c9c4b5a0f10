package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet on MicroEmulator's headless device and drives its loop frame by frame.
 */
final class Emu {
	/**
	 * Kept across tests so the MIDlet is launched once per JVM; a test that ends the MIDlet must
	 * set this back to null.
	 */
	static GameApp app;

	// the game as the phone starts it, at its intro, its loop stopped so that frames are stepped here
	static GameApp start() throws Exception {
		if (app == null) {
			final File jad = File.createTempFile("airrace", ".jad");
			final FileWriter w = new FileWriter(jad);
			// The version comes from the midlet.version system property, which the about screen
			// test compares against.
			w.write("MIDlet-1: Air Race,,com.al.redbull.SPMIDlet\nMIDlet-Name: Air Race\nMIDlet-Vendor: Red Bull\nMIDlet-Version: " + System.getProperty("midlet.version") + "\n");
			w.close();
			// The system class loader makes the MIDlet's classes the test's own, so the cast below
			// works and the GameApp statics the tests set are the ones the game reads.
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath(), "com.al.redbull.SPMIDlet" });
			while (MIDletBridge.getCurrentMIDlet() == null || !(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameApp)) {
				Thread.sleep(20);
			}
			app = (GameApp) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			// With the loop stopped, frames advance only through frames(), which keeps every test
			// deterministic.
			app.stop();
		}
		// The first screen is set asynchronously after start, and again after a route or restart.
		while (app.screen == null) {
			Thread.sleep(20);
		}
		Thread.sleep(3 * GameHost.FRAME_MS);
		app.sendMessage(new Message(2, GameApp.MSG_ROUTE, "cup".getBytes(), null));
		return app;
	}

	// the main menu, reached from the intro as a player does: sound yes, any key
	static GameApp menu() throws Exception {
		start();
		frames(110);
		press(-5);
		press(-5);
		return app;
	}

	// a private field of the current screen
	static Object field(final String name) throws Exception {
		// getDeclaredField sees only fields declared on the screen's own class, not inherited
		// ones.
		final Field f = app.screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(app.screen);
	}

	static int state() throws Exception {
		return ((Integer) field("state")).intValue();
	}

	// n frames: the loop's step, then a paint
	static void frames(final int n) {
		final Image image = Image.createImage(app.getWidth(), app.getHeight());
		final Graphics g = image.getGraphics();
		for (int i = 0; i < n; ++i) {
			app.step();
			app.paint(g);
		}
	}

	static void press(final int key) {
		// Press and release come before the step, so each call is seen as exactly one key press.
		app.keyPressed(key);
		app.keyReleased(key);
		frames(1);
	}

	// flies the current race to its end by the steering keys, toward the next gate or path point, and waits out the replay
	static void fly() {
		final GameLevel level = (GameLevel) app.screen;
		// The 3000 frame cap keeps a race that never ends from hanging; the loop stops as soon as
		// the screen is no longer this level.
		for (int n = 0; n < 3000 && app.screen == level; ++n) {
			int key = 0;
			final PlaneActor plane = level.board.planeActor;
			int[] at = null;
			if (level.gates != null && level.targetIndex < level.targetOrder.length) {
				final int[] p = level.gates[level.targetOrder[level.targetIndex][0]].position;
				at = new int[] { p[0], p[2] };
			}
			// Without gates, this picks the first unvisited path point and then stops looking.
			for (int j = 0; level.gates == null && at == null && j < level.paths[0].length; ++j) {
				if (!level.board.pathVisited[0][j]) {
					at = level.paths[0][j];
				}
			}
			if (at != null && !level.replaying) {
				final double want = Math.toDegrees(Math.atan2(at[1] - plane.getCoordinate(2), at[0] - plane.getCoordinate(0)));
				// Wraps the angle error into -180..179, e.g. want 10 and heading 350 give (10 -
				// 350 + 540) % 360 - 180 = 20.
				final double diff = (want - plane.heading + 540) % 360 - 180;
				key = Math.abs(diff) < 4 ? 0 : diff > 0 ? -4 : -3;
			}
			// Both steering keys are released every frame, so at most one is held and a turn stops
			// as soon as the plane is lined up.
			app.keyReleased(-3);
			app.keyReleased(-4);
			if (key != 0) {
				app.keyPressed(key);
			}
			frames(1);
		}
	}
}
