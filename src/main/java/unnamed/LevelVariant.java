package unnamed;

/**
 * A race screen with a name: the special stages "mini1" and "mini2", and the practice flights.
 */
public final class LevelVariant extends GameLevel {
	public String name;

	public LevelVariant(final GameHost host, final String name) {
		super(host);
		this.name = name;
	}
}
