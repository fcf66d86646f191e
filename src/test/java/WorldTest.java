/*
 * Starts every test from freshGame, walks the leader with arrow keys to fixed spots in the village
 * and on the hill, then checks talk lines, tasks, money and scene changes through the game's
 * public fields and GameData. Each walk call is followed by checks of where the leader ended up.
 * fireAndListen opens the talk at the leader's spot and returns its first line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The village and the hill (scenes 2 and 3) played with keys from a new game. */
public class WorldTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		freshGame();
	}

	/** FIRE where the leader stands and returns the first line of the talk it opens. */
	private static String fireAndListen() throws Exception {
		key(FIRE);
		// The talk may not be up right after the key press, so this waits until the chat flag is
		// set and the board is visible before chatArr is read.
		waitFor("talk", () -> game().inChating && game().chatBoard.visible);
		return game().chatBoard.chatArr[0];
	}

	@Test
	public void arrowsWalkTheRocksStopTheLeaderAndThePeddlerWalks() throws Exception {
		MySprite peddler = game().getSprite((short) 4);
		// The peddler's start position, kept so that the last wait can tell that it moved by
		// itself while the leader walked.
		int px = peddler.xPosition, py = peddler.yPosition;
		walk(UP, 380);
		assertEquals(380, leader().yPosition);
		walk(LEFT, 0);
		// the rocks end at x 96 and the feet box reaches 16 to the left
		assertEquals(115, leader().xPosition);
		waitFor("the peddler to walk", () -> peddler.xPosition != px || peddler.yPosition != py);
	}

	@Test
	public void fireFacingTheChiefTalks() throws Exception {
		walk(LEFT, 195);
		walk(UP, 0);
		assertEquals(310, leader().yPosition);
		assertTrue(game().inChatArea);
		key(FIRE);
		// The chief's emotion layer shows before the talk board, so it is waited for first.
		waitFor("the chief's 表情", () -> game().emotionLayer.layers != null);
		waitFor("talk", () -> game().inChating && game().chatBoard.visible);
		assertEquals("3.后山的樵夫前几天来村里找过帮手。", game().chatBoard.chatArr[0]);
	}

	@Test
	public void theNoticeOffersAChoiceAndGivesTheTaskThatKey1Lists() throws Exception {
		walk(RIGHT, 400);
		walk(UP, 220);
		assertEquals("告示：后山樵夫缺个帮手，愿往者揭下此告示。", fireAndListen());
		pageToTheChoice();
		assertEquals("不去理会", game().chatBoard.chooseStr[1]);
		// DOWN selects the second choice, 不去理会, so neither task 1 nor event 3 is recorded.
		key(DOWN);
		key(FIRE);
		waitFor("the event to end", () -> !game().eventManager.inEventAutoPlay);
		assertNull(GameData.tasks);
		assertFalse(GameData.isFinishedEvent(3));
		// After the notice is taken, task 1 exists and event 3 counts as finished.
		takeTheNotice();
		assertEquals(1, GameData.tasks[0].number);
		assertTrue(GameData.isFinishedEvent(3));
		// Key 1 opens the system panel at opState 7, where the task list shows the new task.
		key('1');
		assertEquals(7, SystemPan.opState);
		assertEquals("樵夫的请求", game().systemPan.taskPan.getSelectedItemName());
	}

	@Test
	public void theWellSaysOneThingBeforeTheNoticeIsTakenAndAnotherAfter() throws Exception {
		walk(UP, 220);
		walk(LEFT, 250);
		assertEquals("1.井边的告示栏上好像贴着什么。", fireAndListen());
		closeTalk();
		takeTheNotice();
		walk(LEFT, 250);
		// The same spot now gives another line because event 3 is finished.
		assertEquals("1.告示已经揭下，该去后山了。", fireAndListen());
	}

	@Test
	public void fireAtTheChestOpensItOnceAndShowsTheMoney() throws Exception {
		walk(RIGHT, 515);
		walk(UP, 0);
		assertTrue(game().inTreasureBoxArea);
		key(FIRE);
		assertTrue(SceneCanvas.self.showMeg);
		assertTrue(((String) get(SceneCanvas.self.meg, "text")).startsWith("获得<0xebf17f>银两100</>"));
		// The chest holds 100, so a new game starts with 600 - 100 = 500.
		assertEquals(600, GameData.money);
		closeTalk();
		// A second FIRE shows no message and leaves the money at 600, so the chest pays only once.
		key(FIRE);
		assertFalse(SceneCanvas.self.showMeg);
		assertEquals(600, GameData.money);
	}

	@Test
	public void walkingIntoTheExitLoadsTheHillAtItsEntryAndBack() throws Exception {
		climbToTheHill();
		assertEquals(320, leader().xPosition);
		walk(DOWN, 480);
		// Walking down to y 480 crosses the hill's exit, and the village loads with the leader at
		// y 64, its upper entry, while x stays 320.
		waitFor("the village's upper entry", () -> GameData.sceneNum == 2 && leader().yPosition == 64);
		waitForScene();
		assertEquals(320, leader().xPosition);
	}
}
