package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The race screen: builds the Board for the level the menus set up, flies the plane through the
 * gates in order (or to the points of the path when there are no gates), counts the flight time
 * and the penalties for missed gates, replays the flight and goes on to the result.
 * A level, /levels/level<n>.txt, is made of "key=numbers" lines:
 * gate=x,z,angle,kind,layout (a gate; the points and arrows lines after it are its own),
 * points=x,z,... (its target points; without it, the gate position),
 * arrows=x,z,... (its arrow markers), path=x,z,... (a path), order=g,g,... (the gates in flying
 * order, the first being the start gate), times=t,... (the other pilots' times in ms).
 */
public class GameLevel extends BaseScreen {
	// how near (world units, on x and z) the plane must come to a gate and to a path point
	private static final int GATE_RADIUS = 40;
	/**
	 * Both radii are compared with the squared distance on x and z.
	 */
	private static final int POINT_RADIUS = 24;
	// ms added for each gate missed
	private static final int PENALTY = 2000;
	public GameHost canvas;
	public InputTracker inputTracker;
	public GateData[] gates;
	public int[][][] paths;
	public boolean replaying;
	public int[][] targetOrder;
	Board board;
	// the place in targetOrder of the gate to fly next
	int targetIndex;
	// path points reached, and the flight time so far (ms)
	int reached;
	int flightTime;

	public GameLevel(final GameHost host) {
		super("race", null, null, host);
		this.canvas = host;
	}

	// rows of comma-separated numbers
	static final byte[][] parseRows(final String text) {
		final Vector rows = new Vector();
		final String[] lines = GameApp.split(text, '\n');
		for (int r = 0; r < lines.length; ++r) {
			final int[] values = numbers(lines[r]);
			if (values.length > 0) {
				final byte[] row = new byte[values.length];
				for (int i = 0; i < row.length; ++i) {
					// Values outside -128 to 127 wrap. Example: 200 is stored as -56.
					row[i] = (byte) values[i];
				}
				rows.addElement(row);
			}
		}
		final byte[][] out = new byte[rows.size()][];
		rows.copyInto(out);
		return out;
	}

	static final int[] numbers(final String line) {
		final Vector values = new Vector();
		final String[] parts = GameApp.split(line, ',');
		for (int i = 0; i < parts.length; ++i) {
			if (parts[i].trim().length() > 0) {
				// Empty parts are skipped. Any other part that is not a whole number throws
				// NumberFormatException.
				values.addElement(Integer.valueOf(parts[i].trim()));
			}
		}
		final int[] out = new int[values.size()];
		for (int i = 0; i < out.length; ++i) {
			out[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return out;
	}

	// the other pilots' times (ms) from the "times=" line of a level's data
	static final long[] readTimes(final String text) {
		// The level must hold a "times=" line.
		final int at = text.indexOf("times=");
		int end = text.indexOf('\n', at);
		if (end < 0) {
			end = text.length();
		}
		final int[] v = numbers(text.substring(at + 6, end));
		final long[] out = new long[v.length];
		for (int i = 0; i < v.length; ++i) {
			out[i] = v[i];
		}
		return out;
	}

	// the gates, paths and order of a level's text
	final void load(final String text) {
		final Vector gateList = new Vector();
		final Vector pathList = new Vector();
		GateData gate = null;
		final String[] lines = GameApp.split(text, '\n');
		for (int n = 0; n < lines.length; ++n) {
			final String line = lines[n];
			final int eq = line.indexOf('=');
			if (eq > 0) {
				final String key = line.substring(0, eq);
				final int[] v = numbers(line.substring(eq + 1));
				if (key.equals("gate")) {
					gate = new GateData();
					gate.position = new int[] { v[0], 0, v[1] };
					gate.angle = v[2];
					gate.kind = (byte) v[3];
					gate.layout = (byte) v[4];
					// Until a "points" line follows, the gate's only target is its own position
					// array.
					gate.points = new int[][] { gate.position };
					gateList.addElement(gate);
				} else if (key.equals("points")) {
					// The "points" and "arrows" lines apply to the last gate line and must come
					// after one.
					gate.points = points(v, 3);
				} else if (key.equals("arrows")) {
					gate.arrowPositions = points(v, 3);
					// One arrow index for each pair, numbered in the line's order.
					gate.arrowIndices = new byte[v.length / 2];
					for (int i = 0; i < gate.arrowIndices.length; ++i) {
						gate.arrowIndices[i] = (byte) i;
					}
				} else if (key.equals("path")) {
					pathList.addElement(points(v, 2));
				} else if (key.equals("order")) {
					this.targetOrder = new int[v.length][1];
					for (int i = 0; i < v.length; ++i) {
						this.targetOrder[i][0] = v[i];
					}
				}
			}
		}
		// A level without gate lines leaves gates null, which makes it a path race.
		if (gateList.size() > 0) {
			this.gates = new GateData[gateList.size()];
			gateList.copyInto(this.gates);
		}
		this.paths = new int[pathList.size()][][];
		pathList.copyInto(this.paths);
	}

	// the pairs x,z of v as points {x, z} (size 2) or {x, 0, z} (size 3)
	private static int[][] points(final int[] v, final int size) {
		// An odd count of numbers drops the last one.
		final int[][] out = new int[v.length / 2][size];
		for (int i = 0; i < out.length; ++i) {
			out[i][0] = v[2 * i];
			out[i][size - 1] = v[2 * i + 1];
		}
		return out;
	}

	// a gate race flies its gates only; race type 4 flies the path without them
	@Override
	public final void buildLayout() {
		this.load(new String(((GameApp) this.host).readResource("/levels/level" + GameApp.levelNumber + ".txt")));
		if (GameApp.raceType == 4) {
			this.gates = null;
		} else if (this.gates != null) {
			// A gate race gets one empty path, so no path point is ever counted.
			this.paths = new int[1][0][];
		}
		this.inputTracker = new InputTracker();
		// Built after load and the tracker, which it relies on.
		this.board = new Board(this);
		// Board places the plane just through the first gate, so it counts as flown
		if (this.gates != null) {
			this.pass(0);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		((GameApp) this.host).stopMusic();
	}

	@Override
	public final void tick() {
		// The replay runs until the tracker has played back everything it recorded.
		if (this.replaying && this.inputTracker.isFinished()) {
			this.leave();
			return;
		}
		this.board.update();
		if (this.replaying) {
			return;
		}
		final PlaneActor plane = this.board.planeActor;
		// Recorded every flight tick, for the replay.
		this.inputTracker.record(plane.position, plane.sprite.frameIndex);
		// Time counts ticks, not the clock. Example: 500 ticks give 30000 ms.
		this.flightTime += GameHost.FRAME_MS;
		if (this.gates != null) {
			// Searches from the next gate on, and the first one within reach counts. Gates left
			// behind are never checked again.
			for (int i = this.targetIndex; i < this.targetOrder.length; ++i) {
				final int[] at = this.gates[this.targetOrder[i][0]].position;
				if (this.near(at[0], at[2], GATE_RADIUS)) {
					// the gates between were missed; a single race set to "Penalties: No" goes without penalty
					if (GameApp.gameMode != 0 || GameApp.mode != 2) {
						// Example: expecting place 3 and reaching place 5 adds 2 × 2000 = 4000 ms.
						GameApp.timeBase += PENALTY * (i - this.targetIndex);
					}
					this.pass(i);
					break;
				}
			}
		}
		final int[][] path = this.paths[this.board.pathIndex];
		for (int j = 0; j < path.length; ++j) {
			// pathVisited makes each point count once.
			if (!this.board.pathVisited[this.board.pathIndex][j] && this.near(path[j][0], path[j][1], POINT_RADIUS)) {
				this.board.setPathVisited(this.board.pathIndex, j, true);
				++this.reached;
			}
		}
		if (this.flightOver()) {
			// The stored time includes the penalties.
			GameApp.times[GameApp.curRun] = this.flightTime + GameApp.timeBase;
			// Rewound before replaying, so playback starts at the first recorded tick.
			this.inputTracker.rewind();
			this.replaying = true;
		}
	}

	// checked after each tick of the flight: the last gate flown, or every path point reached
	protected boolean flightOver() {
		return this.gates == null ? this.reached == this.paths[this.board.pathIndex].length : this.targetIndex == this.targetOrder.length;
	}

	// the gate at place i of the order is flown: its targets light up and the next gate is shown
	private void pass(final int i) {
		final int gate = this.targetOrder[i][0];
		for (int j = 0; j < this.gates[gate].points.length; ++j) {
			this.board.setGateAnimation(j, gate);
		}
		this.targetIndex = i + 1;
		if (this.targetIndex < this.targetOrder.length) {
			this.board.setCurrentTarget(0, this.targetIndex);
		}
	}

	// the plane's centre within r of (x, z)
	private boolean near(final int x, final int z, final int r) {
		final int dx = this.board.planeActor.getCoordinate(0) - x;
		final int dz = this.board.planeActor.getCoordinate(2) - z;
		return dx * dx + dz * dz <= r * r;
	}

	// the result (the main menu after an own-plane flight)
	private void leave() {
		// switchTo acts only on a message left pending by sendMessage, so the send comes first.
		this.host.sendMessage(new Message(2, GameApp.MSG_CMD, (GameApp.gameMode == 3 ? "6" : "18").getBytes(), null));
		this.host.switchTo(this.screenName);
	}

	// left and right steer while held; fire skips the replay
	@Override
	public final void onKeyInput(final int[] keys) {
		// Fire (-5) only acts during the replay; -3 and -4 steer.
		if (keys[0] == -5 && this.replaying) {
			this.leave();
		} else if (keys[0] == -3 || keys[0] == -4) {
			this.board.planeActor.steer(keys[0], true);
		}
	}

	@Override
	public final void onKeyReleased(final int[] keys) {
		if (keys[0] == -3 || keys[0] == -4) {
			this.board.planeActor.steer(keys[0], false);
		}
	}

	@Override
	public final void onCommand(final int code, final String arg) {
	}

	// the board, the time, the gates flown (or path points reached) and the replay's label
	@Override
	public final void paintScreen(final Graphics g) {
		final GameApp app = (GameApp) this.host;
		app.paintBackground(g);
		this.board.paint(g);
		final String count = this.gates == null ? this.reached + "/" + this.paths[this.board.pathIndex].length : this.targetIndex + "/" + this.targetOrder.length;
		app.font.drawText(g, GameApp.formatTime(this.flightTime + GameApp.timeBase), 4, 2);
		app.font.drawText(g, count, app.getWidth() - app.font.textWidth(count) - 4, 2);
		if (this.replaying) {
			app.font.drawText(g, "REPLAY", (app.getWidth() - app.font.textWidth("REPLAY")) / 2, 4 + app.font.height());
		}
		app.paintOverlay(g, this.screenMode, this.screenY);
	}

	@Override
	public final void releaseResources() {
		// The board is dropped here, so nothing may paint or tick this screen afterwards.
		this.board.dispose();
		this.board = null;
	}
}
