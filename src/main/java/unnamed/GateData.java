package unnamed;

/**
 * A gate of a level.
 */
public final class GateData {
	public Sprite sprite;
	public int[][] points;
	public byte kind;
	public byte layout;
	public int[] position;
	public int angle;
	public byte[] arrowIndices;
	public int[][] arrowPositions;
}
