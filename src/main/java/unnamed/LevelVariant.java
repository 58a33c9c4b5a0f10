package unnamed;

/**
 * A race screen with a name: the special stages "mini1" and "mini2", which count the path points
 * reached (mini1 against a time limit), and the championship's practice flights "track<n>".
 */
public final class LevelVariant extends GameLevel {
	// the time mini1 gives to reach its points (ms)
	private static final int TIME_LIMIT = 30000;
	public String name;

	public LevelVariant(final GameHost host, final String name) {
		super(host);
		this.name = name;
	}

	@Override
	protected final boolean flightOver() {
		if (this.name.startsWith("mini")) {
			GameApp.totalCount = this.paths[0].length;
			GameApp.doneCount = this.reached;
		}
		return super.flightOver() || this.name.equals("mini1") && this.flightTime >= TIME_LIMIT;
	}
}
