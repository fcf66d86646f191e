/*
 * Tests script commands by starting hand-built events on the running game's event manager and then
 * waiting for a talk line that the script shows after the command under test. A test passes only
 * if the interpreter reaches that line, so a command that stalls or throws fails through the wait.
 * Some tests also check the state that the command left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Script commands the world's events rest on, run by the game's own event interpreter. */
public class EventScriptTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		freshGame();
	}

	private static void run(String... lines) throws Exception {
		Event event = new Event();
		// Each line becomes one script row, split on commas into the command name followed by its
		// arguments.
		event.script = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			event.script[i] = lines[i].split(",");
		}
		SceneCanvas.self.game.eventManager.startEvent(event);
	}

	private static void waitForTalk(String line) throws Exception {
		// Each poll presses FIRE while a message is showing, so a pending message cannot block the
		// talk being awaited.
		waitFor(line, () -> {
			if (SceneCanvas.self.showMeg) {
				key(FIRE);
			}
			Chat chat = SceneCanvas.self.game.chatBoard;
			return SceneCanvas.self.game.inChating && chat != null && chat.visible && line.equals(chat.chatArr[0]);
		});
		// Closing the talk lets the script run past it before the test makes its assertions.
		closeTalk();
	}

	@Test
	public void completingATaskMarksItDoneAndGoesOn() throws Exception {
		run("加入任务,1", "完成任务,1", "对话,完成了");
		waitForTalk("完成了");
		assertTrue(GameData.tasks[Task.isHaveTask(GameData.tasks, (short) 1)].isComplete());
	}

	@Test
	public void anEmotionWithoutEmotionDataGoesOn() throws Exception {
		String[][] emotions = GameData.emotions;
		// The emotion data is restored in finally, so a failed wait does not leave it null for
		// later tests.
		GameData.emotions = null;
		try {
			run("表情,3,1", "对话,表情之后");
			waitForTalk("表情之后");
		} finally {
			GameData.emotions = emotions;
		}
	}

	@Test
	public void aSecondBlackScreenWithoutATimeLastsTheDefault() throws Exception {
		run("黑屏,第一次,100", "黑屏,第二次", "对话,黑屏之后");
		waitFor("the second black screen", () -> "第二次".equals(SceneCanvas.self.game.blankScreenStr));
		// The clock starts only after the second screen is seen, so the measured time is at most
		// its real length, and more than 1000 ms is a lower bound.
		long start = System.currentTimeMillis();
		waitFor("its end", () -> !"第二次".equals(SceneCanvas.self.game.blankScreenStr));
		assertTrue(System.currentTimeMillis() - start > 1000);
		waitForTalk("黑屏之后");
	}

	@Test
	public void experienceForARoleOutsideTheTeamGoesOn() throws Exception {
		run("加经验,3,10", "对话,经验之后");
		waitForTalk("经验之后");
	}

	@Test
	public void anEmptySlotInTheBagDoesNotStopAnEquipmentCheck() throws Exception {
		GameData.realEquipInBag = GameData.createRealEquipInBag(new short[][] { { 0 } });
		// A single row of six fields, unlike the other tests, which give one row per command.
		run("无装备,1,1,2,对话,没有这件");
		waitForTalk("没有这件");
	}

	@Test
	public void changingTheLeaderBackLeavesOnlyTheSkillsOfItsOwnData() throws Exception {
		GameData.addSkill(leader(), 11, 1);
		run("恢复主角数据", "对话,变回之后");
		waitForTalk("变回之后");
		// haveSkill gives an index, or -1 when the skill is absent.
		assertTrue(GameData.haveSkill(leader().skill, 10) >= 0);
		assertEquals(-1, GameData.haveSkill(leader().skill, 11));
	}
}
