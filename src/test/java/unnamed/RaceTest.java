/*
 * Flies single races by placing the plane by hand, not by keys: race sets GameApp's statics and
 * opens the race, and flyTo puts the plane's centre on a point for one frame. The tests check gate
 * order and penalties, the special stage's count and time limit, the replay store, the trig table,
 * and that every level file and tile map parses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;

import org.junit.Test;

public class RaceTest {
	// the race the menus start: a single race on a track, of a race type, at a difficulty (mode)
	static GameLevel race(final int track, final int raceType, final int mode) throws Exception {
		final GameApp app = Emu.start();
		GameApp.gameMode = 0;
		GameApp.chosenIndex = track;
		GameApp.raceType = raceType;
		GameApp.mode = mode;
		GameApp.selectedPlane = 0;
		GameApp.timeBase = 0;
		// A message with no targets waits for the next switchTo, so it is delivered when
		// switchTo("cup") opens the race.
		app.sendMessage(Message.of(GameApp.MSG_BACK, null));
		app.switchTo("cup");
		return (GameLevel) app.screen;
	}

	// the plane's centre put at (x, z), then one frame
	static void flyTo(final GameLevel level, final int x, final int z) {
		final PlaneActor plane = level.board.planeActor;
		// getOffset is half the sprite on x and z, so subtracting it puts the sprite's centre at
		// (x, z).
		plane.position = new int[] { x - plane.getOffset(0), 0, z - plane.getOffset(2) };
		Emu.frames(1);
	}

	@Test
	public void replayGivesBackTheRecordedFlight() {
		final InputTracker tracker = new InputTracker();
		tracker.record(new int[] { 1, 0, 2 }, 3);
		tracker.record(new int[] { 5, 0, 6 }, 4);
		tracker.rewind();
		assertArrayEquals(new int[] { 1, 0, 2, 3 }, tracker.next());
		assertTrue(!tracker.isFinished());
		assertArrayEquals(new int[] { 5, 0, 6, 4 }, tracker.next());
		assertTrue(tracker.isFinished());
	}

	@Test
	public void gatesCountInOrderAndMissedOnesCostPenalty() throws Exception {
		GameLevel level = race(0, 0, 0);
		// targetIndex starts at 1, past entry 0, which the parse test shows is gate 0.
		assertEquals(1, level.targetIndex);
		int[] gate = level.gates[level.targetOrder[1][0]].position;
		flyTo(level, gate[0], gate[2]);
		assertEquals(2, level.targetIndex);
		assertEquals(0, GameApp.timeBase);
		// Flying entry 3 skips entry 2: the index moves on to 4, and at mode 0 the one missed gate
		// adds 2000 ms to timeBase.
		gate = level.gates[level.targetOrder[3][0]].position;
		flyTo(level, gate[0], gate[2]);
		assertEquals(4, level.targetIndex);
		assertEquals(2000, GameApp.timeBase);
		assertTrue(!level.replaying);
		// a single race set to "Penalties: No": no penalty
		level = race(1, 0, 2);
		gate = level.gates[level.targetOrder[level.targetOrder.length - 1][0]].position;
		// Flying the last gate ends the race: the replay starts, and the flight time is stored as
		// the current run's time.
		flyTo(level, gate[0], gate[2]);
		assertEquals(0, GameApp.timeBase);
		assertTrue(level.replaying);
		assertEquals(level.flightTime, GameApp.times[GameApp.curRun]);
	}

	@Test
	public void specialStageCountsPathPoints() throws Exception {
		final LevelVariant level = (LevelVariant) race(0, 1, 0);
		assertEquals("mini1", level.name);
		assertNull(level.gates);
		final int[][] path = level.paths[0];
		// Points 3 and 5 are reached out of order and both count. flightOver copies the path
		// length and this count into GameApp.
		flyTo(level, path[3][0], path[3][1]);
		flyTo(level, path[5][0], path[5][1]);
		assertEquals(path.length, GameApp.totalCount);
		assertEquals(2, GameApp.doneCount);
		assertTrue(level.board.pathVisited[0][3] && level.board.pathVisited[0][5] && !level.board.pathVisited[0][0]);
		// the time limit ends it; fire skips the replay
		level.flightTime = 30000;
		// 30000 ms equals mini1's limit, and flightOver ends the flight once flightTime reaches
		// it.
		Emu.frames(1);
		assertTrue(level.replaying);
		Emu.press(-5);
		assertEquals(18, Emu.state());
	}

	@Test
	public void trigIsWithinTwoThousandths() {
		// Worked example: sin(7) is table entry 1 (87) plus ((174 - 87) * 2 + 2) / 5 = 35, giving
		// 122 against the true value 121.9.
		for (int deg = -720; deg <= 720; ++deg) {
			assertEquals(Math.sin(Math.toRadians(deg)) * 1000, Trig.sin(deg), 2);
			assertEquals(Math.cos(Math.toRadians(deg)) * 1000, Trig.cos(deg), 2);
		}
		assertEquals("1000,0,-1000,0", Trig.cos(0) + "," + Trig.cos(90) + "," + Trig.cos(180) + "," + Trig.cos(-90));
		assertEquals("0,1000,0,-1000", Trig.sin(0) + "," + Trig.sin(90) + "," + Trig.sin(180) + "," + Trig.sin(270));
	}

	@Test
	public void levelsAndTileMapsParse() throws Exception {
		final GameApp app = Emu.start();
		for (int n = 0; n < 8; ++n) {
			// Every one of the eight ground and overlay maps is 16 by 16. Ground tiles run from 1
			// to 32, and overlay tiles are 0 or 31 to 62.
			final byte[][] ground = app.loadTileMap("g" + n + "_2d");
			final byte[][] overlay = app.loadTileMap("b" + n + "_2d");
			assertTrue(ground.length == 16 && overlay.length == 16);
			for (int i = 0; i < 16; ++i) {
				assertTrue(ground[i].length == 16 && overlay[i].length == 16);
				for (int j = 0; j < 16; ++j) {
					assertTrue(ground[i][j] >= 1 && ground[i][j] <= 32);
					assertTrue(overlay[i][j] == 0 || overlay[i][j] > 30 && overlay[i][j] <= 62);
				}
			}
			final String text = new Scanner(RaceTest.class.getResourceAsStream("/levels/level" + n + ".txt")).useDelimiter("\\A").next();
			assertEquals(15, GameLevel.readTimes(text).length);
			final GameLevel level = new GameLevel(app);
			level.load(text);
			assertTrue(level.paths[0].length > 0);
			// Levels 6 and 7 have no gates. In the other levels targetOrder has one entry per
			// gate, and a kind-3 gate has at least three points and six arrow positions.
			assertEquals(n >= 6, level.gates == null);
			int points = 0;
			for (int i = 0; level.gates != null && i < level.gates.length; ++i) {
				points += level.gates[i].points.length;
				assertTrue(level.gates[i].kind != 3 || level.gates[i].points.length >= 3 && level.gates[i].arrowPositions.length >= 6);
			}
			if (level.gates != null) {
				assertTrue(points >= level.gates.length);
				assertEquals(level.gates.length, level.targetOrder.length);
				assertEquals(0, level.targetOrder[0][0]);
			}
		}
	}
}
