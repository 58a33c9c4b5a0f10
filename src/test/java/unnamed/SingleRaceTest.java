/*
 * Tests that drive the game through Emu key presses from the menu, fly each race, and check the
 * state number and the result screen's status lines at every step. The tests read and set static
 * GameApp fields directly, so each test starts from Emu.menu().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SingleRaceTest {
	/**
	 * Asserts state 18 before reading statusLines, so a test fails at this point if flying did not
	 * end on the results state.
	 */
	static String[] resultLines() throws Exception {
		assertEquals(18, Emu.state());
		return (String[]) Emu.field("statusLines");
	}

	@Test
	public void quickRaceEndsOnItsTimeAndContinueGoesBackToTheMenu() throws Exception {
		Emu.menu();
		Emu.press(-5);
		final GameLevel level = (GameLevel) Emu.app.screen;
		assertTrue(level.gates != null && GameApp.curRun == GameApp.selectedPlane && GameApp.times.length == 15);
		Emu.fly();
		// In a quick race the third status line ends with the formatted time of the current run.
		assertTrue(resultLines()[2].endsWith(GameApp.formatTime(GameApp.times[GameApp.curRun])));
		Emu.press(-6);
		assertEquals(19, Emu.state());
		Emu.press(-2);
		Emu.press(-5);
		assertEquals(6, Emu.state());
	}

	@Test
	public void setUpRowsReachTheRaceAndRetryFliesItAgain() throws Exception {
		Emu.menu();
		Emu.press(-2);
		Emu.press(-5);
		assertEquals(7, Emu.state());
		final int[] rows = (int[]) Emu.field("selections");
		// Fixing the first row at 0 makes the next press checkable: one -3 press takes it from 0
		// to 5.
		rows[0] = 0;
		Emu.press(-3);
		assertEquals(5, rows[0]);
		// the third row is there for gate races only
		Emu.press(-2);
		Emu.press(-4);
		Emu.press(-2);
		assertEquals(1, ((Integer) Emu.field("focusRow")).intValue());
		Emu.press(-3);
		Emu.press(-2);
		Emu.press(-4);
		assertEquals(2, ((Integer) Emu.field("focusRow")).intValue());
		Emu.press(-6);
		assertEquals(8, Emu.state());
		Emu.press(-6);
		assertEquals(5, Emu.state());
		Emu.press(-2);
		Emu.press(-6);
		// Level 5 here is the value the first row was given at the start of this test.
		assertTrue(GameApp.levelNumber == 5 && GameApp.mode == 2 && GameApp.curRun == 1);
		Emu.fly();
		Emu.press(-6);
		Emu.press(-5);
		final GameLevel again = (GameLevel) Emu.app.screen;
		// Retry must clear timeBase to 0 and reset the current run's time to Long.MAX_VALUE before
		// the race is flown again.
		assertEquals(0, GameApp.timeBase);
		assertTrue(again.gates != null && GameApp.levelNumber == 5 && GameApp.times[GameApp.curRun] == Long.MAX_VALUE);
	}

	@Test
	public void pathFlightAndSpecialStageShowTheirOwnResultLines() throws Exception {
		Emu.menu();
		for (int i = 0; i < 3; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		assertNull(((GameLevel) Emu.app.screen).gates);
		assertEquals(4, GameApp.raceType);
		Emu.fly();
		assertTrue(resultLines()[0].endsWith(GameApp.formatTime(GameApp.times[GameApp.curRun])));
		// Switching raceType to 1 before going back and opening the cup makes the next results
		// show totalCount and doneCount instead of a time.
		GameApp.raceType = 1;
		Emu.app.sendMessage(Message.of(GameApp.MSG_BACK, null));
		Emu.app.switchTo("cup");
		Emu.fly();
		final String[] lines = resultLines();
		assertTrue(lines[0].endsWith(" " + GameApp.totalCount) && lines[1].endsWith(" " + GameApp.doneCount) && GameApp.doneCount > 0);
	}
}
