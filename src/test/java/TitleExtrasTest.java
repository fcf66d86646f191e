/*
 * Plays the title's extra entries. The static block registers a Logger appender that collects
 * every log message. opened waits for a message ending with the expected address, then clears the
 * collected log. screenKey calls keyPressed on the recommendation screen itself, and shown reads
 * its private indexShow through the static _self.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.log.Logger;

/** The title's extra entries from /bin/sms.txt: the link entry, 精品推荐 and the recommendation screen. */
public class TitleExtrasTest extends GameHarness {
	private static final byte TUIJIAN_LIST = 12;
	/** MicroEmulator's platformRequest only logs the address it was asked to open. */
	private static final List<String> log = new CopyOnWriteArrayList<>();
	static {
		Logger.addAppender(event -> log.add(event.getMessage()));
	}

	private static Menu menu() {
		return SceneCanvas.self.menu;
	}

	private static String[] entries() throws Exception {
		return (String[]) get(menu(), "usedMenu");
	}

	private static void choose(String entry) throws Exception {
		while (!entry.equals(entries()[(Byte) get(menu(), "menuIndex")])) {
			key(DOWN);
		}
		key(FIRE);
	}

	private static void opened(String url) throws Exception {
		waitFor("request for " + url, () -> log.stream().anyMatch(m -> m.endsWith(url)));
		log.clear();
	}

	/** A player's key on the screen shown now. */
	private static void screenKey(int code) throws Exception {
		((GameTuiJian) Display.getDisplay(Main.self).getCurrent()).keyPressed(code);
	}

	private static int shown() throws Exception {
		return (Byte) get(get(GameTuiJian.class, "_self"), "indexShow");
	}

	@Test
	public void theExtraEntryOpensItsLink() throws Exception {
		toTitle();
		String[] e = entries();
		assertEquals("QQ游戏中心", e[e.length - 2]);
		assertEquals("精品推荐", e[e.length - 1]);
		choose("QQ游戏中心");
		opened("http://example.com/gamecenter");
		assertEquals(Menu.STATE_MENU, menu().state);
	}

	@Test
	public void recommendedListOpensTheChosenLink() throws Exception {
		toTitle();
		choose("精品推荐");
		assertEquals(TUIJIAN_LIST, menu().state);
		assertEquals(5, SystemPan.listPan.getSize());
		key(DOWN);
		key(FIRE);
		opened("http://example.com/tj2");
		key(RIGHT_SOFT);
		assertEquals(Menu.STATE_MENU, menu().state);
	}

	@Test
	public void rightSoftOpensTheRecommendationScreen() throws Exception {
		toTitle();
		key(RIGHT_SOFT);
		waitFor("recommendation screen", () -> Display.getDisplay(Main.self).getCurrent() instanceof GameTuiJian);
		// The screen has two games: RIGHT wraps from 1 to 0, LEFT from 0 to 1, and it then moves
		// on to 0 by itself. LEFT_SOFT opens the shown game's link, and RIGHT_SOFT returns to the
		// canvas.
		assertEquals(2, ((String[]) get(GameTuiJian.class, "gameName")).length);
		assertEquals(0, shown());
		screenKey(RIGHT);
		assertEquals(1, shown());
		screenKey(RIGHT);
		assertEquals(0, shown());
		screenKey(LEFT);
		assertEquals(1, shown());
		waitFor("next game by itself", () -> shown() == 0);
		screenKey(LEFT_SOFT);
		opened("http://example.com/tj1");
		screenKey(RIGHT_SOFT);
		waitFor("title", () -> Display.getDisplay(Main.self).getCurrent() == SceneCanvas.self);
		assertEquals(Menu.STATE_MENU, menu().state);
	}
}
