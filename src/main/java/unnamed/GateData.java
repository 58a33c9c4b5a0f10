package unnamed;

/**
 * A gate of a level: where it stands and faces, its kind and layout (see Board), the target
 * points that light up when it is flown and the arrow markers that lead to it.
 */
public final class GateData {
	public Sprite sprite;
	// {x, y, z} of each target point
	public int[][] points;
	public byte kind;
	public byte layout;
	public int[] position;
	public int angle;
	// which arrowPositions get an arrow (null: none)
	public byte[] arrowIndices;
	public int[][] arrowPositions;
}
