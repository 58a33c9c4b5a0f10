package unnamed;

/**
 * The sound switch: chosen at the start, toggled in the options; GameApp.soundState reads it.
 */
public final class SoundSettings {
	private static boolean enabled = true;

	public static final void setEnabled(final boolean on) {
		enabled = on;
	}

	public final boolean isOn() {
		return enabled;
	}
}
