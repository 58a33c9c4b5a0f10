/*
 * Drives the options screen, state 14, by keys from the main menu. Each test checks that a choice
 * reaches the music player, the labels shown, the record store and GameApp's flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest {
	// the options (state 14) from the main menu
	static GameApp options() throws Exception {
		final GameApp app = Emu.menu();
		for (int i = 0; i < 4; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		assertEquals(14, Emu.state());
		return app;
	}

	@Test
	public void togglesReachThePlayerTheLabelsAndTheSavedSettings() throws Exception {
		final GameApp app = options();
		assertEquals(Player.STARTED, app.player.getState());
		Emu.press(-5);
		// The label array is read once, so the later checks only pass if each toggle changes it in
		// place.
		final String[] labels = (String[]) Emu.field("settingItems");
		assertTrue(!app.soundState.isOn() && labels[0].equals(app.getText("S1")) && app.player.getState() != Player.STARTED);
		Emu.press(-5);
		assertTrue(app.soundState.isOn() && labels[0].equals(app.getText("S0")) && app.player.getState() == Player.STARTED);
		Emu.press(-2);
		Emu.press(-5);
		assertTrue(!app.vibrationOn && labels[1].equals(app.getText("S3")));
		// The static is set by hand to differ, yet a new GameApp still reads vibration as off,
		// because it takes the setting that the toggle saved.
		GameApp.vibrationSetting[0] = 1;
		assertFalse(new GameApp(app.midlet).vibrationOn);
		Emu.press(-5);
		assertTrue(app.vibrationOn && labels[1].equals(app.getText("S2")));
	}

	@Test
	public void championshipEndsFromTheConfirmation() throws Exception {
		final GameApp app = options();
		app.setStarted(true);
		for (int i = 0; i < 3; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		// the question's text, not the options, is in the list
		assertTrue(Emu.state() == 17 && Emu.app.optionsList.selectedIndex() < 0);
		Emu.press(-6);
		assertTrue(Emu.state() == 14 && !app.started);
	}

	@Test
	public void deletingAllProgressEmptiesTheStoreAndStartsAtTheIntro() throws Exception {
		final GameApp app = options();
		app.setStarted(true);
		app.recordScore(1, 0);
		Emu.press(-2);
		Emu.press(-2);
		Emu.press(-5);
		// Two steps down and fire open the delete question. Here -6 then fire stays at state 32,
		// and only -6, down, fire deletes, empties the record store and returns to the intro,
		// state 0.
		assertTrue(Emu.state() == 32 && GameApp.curRun == 15);
		Emu.press(-6);
		Emu.press(-5);
		assertEquals(32, Emu.state());
		Emu.press(-6);
		Emu.press(-2);
		Emu.press(-5);
		assertEquals(0, Emu.state());
		final String[] stores = RecordStore.listRecordStores();
		assertTrue(stores == null || stores.length == 0);
		assertFalse(app.started || app.isUnlocked(1, 0));
	}

	@Test
	public void flightFromTheOwnPilotCardComesBackToTheMenu() throws Exception {
		CupTest.cup(0);
		GameApp.gameMode = 3;
		for (int i = 0; i < 3; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		Emu.press(-6);
		Emu.press(-5);
		// With gameMode 3 the menus lead to the pilot card, state 30, where -6 starts a flight
		// with planeSelection not 0. When that flight ends, the screens come back to the main
		// menu, state 6.
		assertEquals(30, Emu.state());
		Emu.press(-6);
		assertTrue(Emu.app.screen instanceof GameLevel && GameApp.planeSelection != 0);
		Emu.fly();
		assertEquals(6, Emu.state());
	}
}
