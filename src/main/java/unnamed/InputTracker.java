package unnamed;

import java.util.Vector;

/**
 * The flight recorder: one sample {x, y, z, frame} of the plane per tick of the flight, given
 * back one per tick in the replay.
 */
public final class InputTracker {
	private final Vector samples = new Vector();
	private int index;

	public final void record(final int[] position, final int frame) {
		this.samples.addElement(new int[] { position[0], position[1], position[2], frame });
	}

	// the replay from the first sample
	public final void rewind() {
		this.index = 0;
	}

	// the next sample
	public final int[] next() {
		return (int[]) this.samples.elementAt(this.index++);
	}

	public final boolean isFinished() {
		return this.index >= this.samples.size();
	}

	public final void dispose() {
		this.samples.removeAllElements();
	}
}
