/*
 * Checks the way from start-up through the menus to exit, and the helpers that the screens use:
 * Message's command number, OptionList's selection and scrolling, and TextFont's wrap. The helper
 * tests build their objects directly once Emu.start has the emulator running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class MenuTest {
	@Test
	public void startGoesThroughIntroSoundAndSplashToTheMainMenu() throws Exception {
		Emu.start();
		// 110 frames bring the intro to state 1. Unlike Emu.menu, this test moves down before
		// fire, which leads to state 2, and -1 then reaches the main menu, state 6.
		Emu.frames(110);
		assertEquals(1, Emu.state());
		Emu.press(-2);
		Emu.press(-5);
		assertEquals(2, Emu.state());
		Emu.press(-1);
		assertEquals(6, Emu.state());
		Emu.press(-2);
		assertEquals(1, Emu.app.optionsList.selectedIndex());
	}

	@Test
	public void aboutShowsTheVersionAndGoesBack() throws Exception {
		Emu.menu();
		for (int i = 0; i < 5; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		assertEquals(15, Emu.state());
		final String[] lines = (String[]) Emu.field("acOptions");
		assertTrue(lines[lines.length - 1].endsWith(System.getProperty("midlet.version")));
		Emu.press(-6);
		assertEquals(6, Emu.state());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emu.menu();
		final Object midlet = Emu.app.midlet;
		for (int i = 0; i < 6; ++i) {
			Emu.press(-2);
		}
		Emu.press(-5);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
		// The MIDlet has ended, so Emu.app is cleared and the next Emu.start launches a new one.
		Emu.app = null;
	}

	@Test
	public void commandIsTheLeadingNumberOfEveryPayload() {
		assertEquals(14, new Message(2, GameApp.MSG_CMD, "14".getBytes(), null).getCommand());
		assertEquals(6, Message.of(GameApp.MSG_CMD, new byte[][] { "6".getBytes() }).getCommand());
		// pack joins "9" and "20" into "9,20", and getCommand stops at the comma, giving 9.
		assertEquals(9, new Message(2, GameApp.MSG_CMD, Message.pack(new byte[][] { "9".getBytes(), "20".getBytes() }), null).getCommand());
	}

	@Test
	public void listSelectionStopsAtTheEndsAndScrollsIntoView() throws Exception {
		Emu.start();
		final OptionList list = new OptionList(Emu.app.font);
		list.setStyle(15);
		// The box is two rows tall for five items, so it scrolls. Up at the top stays at 0, and
		// six presses of down stop at the last item, 4.
		list.setItems(new String[] { "a", "b", "c", "d", "e" }, new int[] { 0, 0, 100, 2 * (Emu.app.font.height() + 6) }, GameApp.scrollBarBox, true);
		list.handleKeys(new int[] { -1 });
		assertEquals(0, list.selectedIndex());
		assertTrue(list.scrollable() && !list.canScrollUp() && list.canScrollDown());
		for (int i = 0; i < 6; ++i) {
			list.handleKeys(new int[] { -2 });
		}
		assertEquals(4, list.selectedIndex());
		assertTrue(list.canScrollUp() && !list.canScrollDown());
		list.setStyle(1);
		// Items set by setRowItems with false have no selection (-1), and down scrolls the view
		// instead.
		list.setRowItems(new String[] { "a", "b", "c" }, new int[] { 0, 0, 100, Emu.app.font.height() + 2 }, GameApp.scrollBarBox, false);
		list.handleKeys(new int[] { -2 });
		assertEquals(-1, list.selectedIndex());
		assertTrue(list.canScrollUp());
	}

	@Test
	public void wrapKeepsWordsWithinTheWidth() throws Exception {
		Emu.start();
		final TextFont font = new TextFont(Font.getDefaultFont(), 0);
		// The width fits "aaa bbb" exactly, so adding "cc" overflows and "cc" starts a new line.
		// The long word is wider than the width, so it stands alone.
		final int w = font.textWidth("aaa bbb");
		assertArrayEquals(new String[] { "aaa bbb", "cc", "dddddddddddd" }, font.wrapText("aaa bbb cc dddddddddddd", w));
	}
}
