/*
 * Drives the championship through the headless emulator by key presses: cup clears earlier
 * progress and reaches state 20 at a chosen difficulty, and round flies the next round and reads
 * its result. The tests set GameApp's static standings by hand before the key that scores a round,
 * so each one checks a single rule of scoring, saving, unlocking or resetting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CupTest {
	// a new championship at the difficulty chosen in state 26, from the main menu, with no progress before it
	static GameApp cup(final int mode) throws Exception {
		final GameApp app = Emu.menu();
		app.resetProgress();
		// Each extra step down before the second fire picks the next mode, so cup(1) leaves
		// GameApp.mode at 1.
		Emu.press(-2);
		Emu.press(-2);
		Emu.press(-5);
		for (int i = 0; i < mode; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		assertEquals(20, Emu.state());
		return app;
	}

	// the next round from state 20 flown to its result, then "continue": state 22 with the player's time
	static void round() throws Exception {
		Emu.press(-5);
		Emu.press(-6);
		assertEquals(22, Emu.state());
		Emu.press(-6);
		Emu.fly();
		Emu.press(-6);
		Emu.press(-2);
		Emu.press(-5);
		assertEquals(22, Emu.state());
	}

	@Test
	public void championshipStartedIsContinuedByANewGameApp() throws Exception {
		final GameApp app = cup(1);
		assertTrue(app.started && GameApp.mode == 1);
		round();
		Emu.press(-6);
		assertEquals(27, Emu.state());
		final int points = GameApp.roundPoints[0];
		final long time = GameApp.totalTimes[15];
		// The values are wiped from the statics, so the check below passes only if the new GameApp
		// reads them back from what the round saved.
		GameApp.levelsDone = 0;
		GameApp.mode = 0;
		GameApp.roundPoints[0] = -1;
		GameApp.totalTimes[15] = 0;
		assertTrue(new GameApp(app.midlet).started);
		assertTrue(GameApp.levelsDone == 1 && GameApp.mode == 1 && GameApp.roundPoints[0] == points && GameApp.totalTimes[15] == time);
	}

	@Test
	public void championshipAfterAQuickRaceIsFlownByThePlayer() throws Exception {
		final GameApp app = cup(0);
		// A race is flown before the round, and the round after it must still be the player's: its
		// row among the 16 carries playerName, and one round is counted.
		Emu.press(-6);
		Emu.press(-5);
		Emu.fly();
		Emu.press(-6);
		Emu.press(-2);
		Emu.press(-5);
		Emu.press(-2);
		Emu.press(-2);
		Emu.press(-5);
		round();
		final String[][] rows = (String[][]) Emu.field("topRows");
		assertTrue(rows.length == 16 && rows[((Integer) Emu.field("selectedRow")).intValue()][0].endsWith(app.playerName));
		Emu.press(-6);
		assertTrue(Emu.state() == 27 && GameApp.levelsDone == 1 && GameApp.roundPoints[0] >= 0);
	}

	@Test
	public void roundScoresNineToOneAndATieWithNinthScoresOne() throws Exception {
		cup(0);
		round();
		// Opponents 0 to 14 get 1000 to 15000 ms and the player, at index 15, gets 9000, equal
		// with opponent 8. Places score 9 down to 1, so the player and opponent 8 each get 1 for
		// ninth and opponent 9 gets none.
		for (int i = 0; i < 15; ++i) {
			GameApp.times[i] = 1000 * (i + 1);
		}
		GameApp.times[15] = 9000;
		Emu.press(-6);
		assertEquals(27, Emu.state());
		assertEquals(1, GameApp.roundPoints[0]);
		assertEquals("9,8,1,0,1", GameApp.cupPoints[0] + "," + GameApp.cupPoints[1] + "," + GameApp.cupPoints[8] + "," + GameApp.cupPoints[9] + "," + GameApp.cupPoints[15]);
		assertTrue(GameApp.levelsDone == 1 && GameApp.totalTimes[15] == 9000 && !((Boolean) Emu.field("won")).booleanValue());
	}

	@Test
	public void sixthRoundWonUnlocksItsAwardAndReachesTheChampion() throws Exception {
		final GameApp app = cup(1);
		GameApp.levelsDone = 5;
		GameApp.stageCount = 2;
		GameApp.cupPoints[15] = 40;
		round();
		// With every opponent at Long.MAX_VALUE - 1 the player wins the sixth round, and its award
		// unlocks for mode 1 only; the screens then pass states 28, 21 and 29 before the main
		// menu.
		for (int i = 0; i < 15; ++i) {
			GameApp.times[i] = Long.MAX_VALUE - 1;
		}
		Emu.press(-6);
		Emu.press(-6);
		assertEquals(28, Emu.state());
		assertTrue(app.isUnlocked(GameApp.levelCodes[5], 1) && !app.isUnlocked(GameApp.levelCodes[5], 0));
		Emu.press(-6);
		assertEquals(21, Emu.state());
		Emu.press(-6);
		assertEquals(29, Emu.state());
		Emu.press(-6);
		assertTrue(Emu.state() == 6 && !app.started && app.isUnlocked(6, 1) && !app.isUnlocked(6, 0));
	}

	@Test
	public void paintedPlaneIsTheOneTheRaceDraws() throws Exception {
		cup(0);
		for (int i = 0; i < 3; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		Emu.press(-5);
		assertEquals(11, Emu.state());
		Emu.press(-4);
		Emu.press(-6);
		Emu.press(-2);
		Emu.press(-5);
		Emu.press(-4);
		Emu.press(-6);
		Emu.press(-6);
		Emu.press(-5);
		assertTrue(Emu.state() == 20 && GameApp.planeType == 1 && GameApp.planeColor == 1);
		Emu.press(-5);
		Emu.press(-6);
		Emu.press(-6);
		// The race's own sprite is drawn at (0, 0), and its pixel at (1, 1) must match
		// planeColors[1][1][2] for the type and colour chosen above.
		final Sprite plane = ((GameLevel) Emu.app.screen).board.planeActor.sprite;
		final Image image = Image.createImage(plane.width, plane.height);
		final Graphics g = image.getGraphics();
		plane.setPosition(0, 0);
		plane.draw(g);
		final int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
		assertEquals(GameApp.planeColors[1][1][2], pixel[0] & 0xFFFFFF);
	}

	@Test
	public void specialStagesStandingsAndResets() throws Exception {
		final GameApp app = cup(0);
		// Each row is {levelsDone, stageCount, expected raceType}: fire from state 20 starts a
		// round whose race type depends on both counts, and -7 leaves it before the next row.
		final int[][] schedule = { { 2, 0, 1 }, { 4, 1, 2 }, { 4, 2, 0 }, { 3, 1, 0 } };
		for (int i = 0; i < schedule.length; ++i) {
			GameApp.levelsDone = schedule[i][0];
			GameApp.stageCount = schedule[i][1];
			Emu.press(-5);
			assertEquals(schedule[i][2], GameApp.raceType);
			Emu.press(-7);
		}
		// standings: points, then the shorter total time
		GameApp.cupPoints[3] = 20;
		// The player and opponent 3 tie on 20 points, so the player's shorter total time, 4000
		// against 5000, puts the player second behind opponent 7's 25.
		GameApp.cupPoints[15] = 20;
		GameApp.totalTimes[3] = 5000;
		GameApp.totalTimes[15] = 4000;
		GameApp.cupPoints[7] = 25;
		Emu.app.sendMessage(Message.of(GameApp.MSG_CMD, new byte[][] { "20".getBytes() }));
		Emu.app.switchTo("cup");
		final String[][] rows = (String[][]) Emu.field("sortedRows");
		assertArrayEquals(new String[] { rows[0][0], rows[1][0], rows[2][0] }, new String[] { "1. " + app.getText("PD7"), "2. " + app.playerName, "3. " + app.getText("PD3") });
		app.recordScore(2, 0);
		GameApp.planeType = 2;
		// resetCup clears points, times and counts but keeps unlocks and the plane type, while
		// resetProgress clears those as well.
		app.resetCup();
		assertTrue(app.started && GameApp.levelsDone == 0 && GameApp.stageCount == 0 && GameApp.cupPoints[7] == 0 && GameApp.totalTimes[15] == 0 && GameApp.roundPoints[0] == -1);
		assertTrue(app.isUnlocked(2, 0) && GameApp.planeType == 2);
		app.resetProgress();
		assertFalse(app.started || app.isUnlocked(2, 0) || GameApp.planeType != 0);
	}
}
