/*
 * Plays a new game from the title screen through to the first talk on the map. FIRE on the first
 * title entry starts the story scroll, and FIRE once the scroll has ended loads scene 2 with the
 * leader at 320,400. The test then waits for the arrival talk and samples one pixel of the
 * off-screen image to see the leader drawn. Last, it pages the talk to its third line and closes
 * it, which leaves event 1 finished.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest extends GameHarness {
	/**
	 * Values of menu.state: STORY while the text scrolls, STORY_END once it has stopped and waits
	 * for FIRE.
	 */
	private static final byte STORY = 7, STORY_END = 8;

	@Test
	public void newGameScrollsTheStoryThenShowsTheLeaderAndTheArrivalTalk() throws Exception {
		toTitle();
		assertEquals("初涉江湖", ((String[]) get(SceneCanvas.self.menu, "usedMenu"))[0]);
		key(FIRE);
		assertEquals(STORY, SceneCanvas.self.menu.state);
		waitFor("story end", () -> SceneCanvas.self.menu.state == STORY_END);
		key(FIRE);
		waitForScene();
		Game game = SceneCanvas.self.game;
		assertEquals(2, GameData.sceneNum);
		assertEquals(320, leader().xPosition);
		assertEquals(400, leader().yPosition);
		waitFor("arrival talk", () -> game.inChating && game.chatBoard.visible);
		assertEquals("1.总算走到小村了。", game.chatBoard.chatArr[0]);
		// the leader's body (blue) is painted a little above its feet
		int x = leader().xPosition - game.windowX, y = leader().yPosition - game.windowY - 24;
		waitFor("the leader on screen", () -> {
			int[] rgb = new int[1];
			// The image is read while holding the canvas's monitor, so no painting that
			// synchronizes on the same object can run during the read.
			synchronized (SceneCanvas.self) {
				SceneCanvas.self.gameScreenImg.getRGB(rgb, 0, 1, x, y, 1, 1);
			}
			// Masking with 0xffffff drops the alpha byte, so only the colour is compared.
			return (rgb[0] & 0xffffff) == 0x2f6fd8;
		});
		// The bound of 20 presses keeps a talk that never advances from hanging the test; the
		// assert below then fails instead.
		for (int i = 0; i < 20 && game.chatBoard.msgPoint == 0; i++) {
			key(FIRE);
		}
		assertEquals("3.年轻人，村口告示栏上有张告示，去看看吧。", game.chatBoard.chatArr[game.chatBoard.msgPoint]);
		closeTalk();
		assertFalse(game.inChating);
		assertTrue(GameData.isFinishedEvent(1));
	}
}
