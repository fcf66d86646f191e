/*
 * Drives the title menu with the harness's key and touch input, then checks the live Menu held by
 * SceneCanvas.self: its state, its selected entry and what a choice changes, such as the music
 * volume or the alert text. Private fields are read through get, and every test starts from
 * toTitle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start and the title menu, played through the real MIDlet. */
public class TitleMenuTest extends GameHarness {
	/**
	 * State codes the Menu takes on for each sub-screen, checked against menu().state after a
	 * choice.
	 */
	private static final byte HELP = 4, SETUP = 5, ABOUT = 9, LOADSAVE = 10;

	private static Menu menu() {
		return SceneCanvas.self.menu;
	}

	/**
	 * Presses DOWN until the wanted entry is selected, giving up after 10 presses so that an entry
	 * that never appears fails the assertion instead of looping, then presses FIRE to open it.
	 */
	private static void choose(String entry) throws Exception {
		for (int i = 0; i < 10 && !entry.equals(entries()[index()]); i++) {
			key(DOWN);
		}
		assertEquals(entry, entries()[index()]);
		key(FIRE);
	}

	private static String[] entries() throws Exception {
		return (String[]) get(menu(), "usedMenu");
	}

	private static int index() throws Exception {
		return (Byte) get(menu(), "menuIndex");
	}

	/**
	 * The right soft key leaves a sub-screen, and the assert checks that the list is shown again.
	 */
	private static void back() throws Exception {
		key(RIGHT_SOFT);
		assertEquals(Menu.STATE_MENU, menu().state);
	}

	@Test
	public void upAndDownShowEachEntryAndWrap() throws Exception {
		toTitle();
		int n = entries().length;
		assertEquals("初涉江湖", entries()[0]);
		int first = index();
		key(UP);
		// UP wraps backwards: with n = 5 and first = 0 it lands on (0 + 5 - 1) % 5 = 4.
		assertEquals((first + n - 1) % n, index());
		key(DOWN);
		key(DOWN);
		// The first DOWN undoes the UP and the second moves one step on, so the index is first + 1
		// modulo n.
		assertEquals((first + 1) % n, index());
	}

	@Test
	public void helpTurnsPagesAndBacksOut() throws Exception {
		toTitle();
		choose("游戏帮助");
		assertEquals(HELP, menu().state);
		waitFor("help text", () -> get(menu(), "colortext") != null);
		ColorfulText text = (ColorfulText) get(menu(), "colortext");
		// Waits until the text has a further page, since without one DOWN could not leave the
		// first page.
		waitFor("pages", () -> !text.isLastPage());
		key(DOWN);
		assertTrue(!text.isFirstPage());
		key(UP);
		assertTrue(text.isFirstPage());
		back();
	}

	@Test
	public void aboutShowsItsText() throws Exception {
		toTitle();
		choose("关于我们");
		assertEquals(ABOUT, menu().state);
		assertTrue(((String) get(menu(), "aboutus")).length() > 0);
		back();
	}

	@Test
	public void settingsChangeTheVolume() throws Exception {
		toTitle();
		choose("游戏设置");
		assertEquals(SETUP, menu().state);
		int volume = Config.musicVolumn;
		key(LEFT);
		// Each LEFT or RIGHT moves the volume by 15, so two RIGHTs from volume - 15 give volume +
		// 15.
		assertEquals(volume - 15, Config.musicVolumn);
		key(RIGHT);
		key(RIGHT);
		assertEquals(volume + 15, Config.musicVolumn);
		back();
	}

	@Test
	public void continueOnAnEmptySlotSaysNoSave() throws Exception {
		toTitle();
		choose("再续情缘");
		assertEquals(LOADSAVE, menu().state);
		key(FIRE);
		String[] alert = (String[]) get(SceneCanvas.self, "alertStr");
		assertEquals("没有存档数据", alert[0]);
		waitFor("alert to end", () -> !SceneCanvas.self.showAlert);
		back();
	}

	@Test
	public void touchKeysWorkLikeKeys() throws Exception {
		toTitle();
		int first = index();
		// This touch point moves the selection down like DOWN, and the loop below uses it to reach
		// the help entry.
		touch(80, 240);
		assertEquals((first + 1) % entries().length, index());
		while (!"游戏帮助".equals(entries()[index()])) {
			touch(80, 240);
		}
		// These two points act as FIRE and as the right soft key.
		touch(425, 190);
		assertEquals(HELP, menu().state);
		touch(350, 220);
		assertEquals(Menu.STATE_MENU, menu().state);
	}
}
