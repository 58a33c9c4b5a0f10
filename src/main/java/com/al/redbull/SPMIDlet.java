package com.al.redbull;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameApp;

/**
 * The MIDlet: creates the game canvas, shows it full screen and starts its loop.
 */
public class SPMIDlet extends MIDlet {
	private GameApp app;

	@Override
	protected void startApp() {
		if (this.app == null) {
			this.app = new GameApp(this);
			Display.getDisplay(this).setCurrent(this.app);
			this.app.start();
		}
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void destroyApp(final boolean unconditional) {
		if (this.app != null) {
			this.app.stop();
		}
	}

	public void quit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
