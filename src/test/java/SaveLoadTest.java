/*
 * Saves a game, changes it, then loads it back and checks what returned. Each test takes the
 * notice task and saves, either from the 系统 page or at the hill's save point. It then changes the
 * game by walking, opening a chest or returning to the title, and loads again. assertBack checks
 * the scene, the leader's position, the starting 500 silver and task 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Saving by the save point and by the 系统 page, loading in game and from the title. */
public class SaveLoadTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		freshGame();
	}

	private static void assertBack(int scene, int x, int y) {
		assertEquals(scene, GameData.sceneNum);
		assertEquals(x, leader().xPosition);
		assertEquals(y, leader().yPosition);
		// The chest adds 100 silver (600), so 500 after loading proves the load undid it.
		assertEquals(500, GameData.money);
		assertEquals(1, GameData.tasks[0].number);
	}

	@Test
	public void menuSaveThenReadInGameBringsBackScenePlaceMoneyAndTask() throws Exception {
		takeTheNotice();
		system("储存记录");
		key(FIRE);
		waitFor("saved", () -> SceneCanvas.self.showMeg);
		assertEquals("林远", GameData.getRmsInfo(0)[1]);
		closeTalk();
		closeBoard();
		// spend the day: open the chest, then climb to the hill
		walk(RIGHT, 515);
		walk(DOWN, 480);
		key(FIRE);
		closeTalk();
		assertEquals(600, GameData.money);
		walk(LEFT, 320);
		climbToTheHill();
		system("读取记录");
		key(FIRE);
		waitForScene();
		assertBack(2, 400, 220);
	}

	@Test
	public void savePointOnTheHillSavesSlot1AndTheTitleContinuesIt() throws Exception {
		takeTheNotice();
		walk(LEFT, 320);
		climbToTheHill();
		// The save point is at 180,410 on the hill. The title's 再续情缘 entry continues slot 1 into
		// scene 3 at that same spot.
		walk(UP, 410);
		walk(LEFT, 180);
		key(FIRE);
		waitFor("saved", () -> SceneCanvas.self.showMeg);
		assertEquals("存储完成，已保存到第1个记录，谢谢支持！", get(SceneCanvas.self.meg, "text"));
		closeTalk();
		system("返回标题");
		key(FIRE);
		waitFor("title", () -> SceneCanvas.state == SceneCanvas.STATE_MENU && SceneCanvas.self.menu.state == Menu.STATE_MENU);
		key(DOWN);
		assertEquals("再续情缘", ((String[]) get(SceneCanvas.self.menu, "usedMenu"))[(Byte) get(SceneCanvas.self.menu, "menuIndex")]);
		key(FIRE);
		key(FIRE);
		waitForScene();
		assertBack(3, 180, 410);
	}
}
