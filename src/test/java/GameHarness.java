import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Boots the real MIDlet headless in this JVM (one per test class: surefire forks per class)
 * and drives it with key codes and touches as a player would.
 */
public abstract class GameHarness {
	/**
	 * Key codes passed straight to the canvas: negative for arrows, FIRE and the soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static void boot() throws Exception {
		// Boots only once per JVM, since SceneCanvas.self is static. The system class loader lets
		// the tests read the same static fields as the game, on a 480×270 screen.
		if (SceneCanvas.self == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "480", "270",
					"Main", "--propertiesjad", "game.jad" });
		}
		waitFor("canvas", () -> SceneCanvas.self != null);
	}

	/** Boots and answers the music question with yes, then waits for the loaded title. */
	static void toTitle() throws Exception {
		boot();
		// Already on the title, so the sound question is not asked again.
		if (SceneCanvas.state == SceneCanvas.STATE_MENU) {
			return;
		}
		waitFor("sound question", () -> SceneCanvas.state == SceneCanvas.STATE_SOUND);
		key(FIRE);
		waitFor("title", () -> SceneCanvas.state == SceneCanvas.STATE_MENU
				&& SceneCanvas.self.menu != null && SceneCanvas.self.menu.state == Menu.STATE_MENU);
	}

	/** From the title: 初涉江湖, lets the story scroll, FIRE, then waits for the first scene. */
	static void newGame() throws Exception {
		toTitle();
		key(FIRE);
		// Menu state 8 is the end of the scrolling story.
		waitFor("story end", () -> SceneCanvas.self.menu.state == 8);
		key(FIRE);
		waitForScene();
	}

	static void waitForScene() throws Exception {
		// Ready means playing, in the game state, nothing loading, and no fade running.
		waitFor("scene", () -> SceneCanvas.state == SceneCanvas.STATE_PLAY && SceneCanvas.self.game.state == Game.STATE_GAMEING
				&& get(SceneCanvas.self.game, "loading") == null && !SceneCanvas.self.game.fadeeffect.inFading());
	}

	static MySprite leader() {
		return GameData.teamRoles[GameData.firstRoleIndex];
	}

	/**
	 * Holds an arrow until the leader's x (LEFT/RIGHT) or y (UP/DOWN) reaches to, it stops moving, or the scene
	 * changes.
	 */
	static void walk(int arrow, int to) throws Exception {
		boolean x = arrow == LEFT || arrow == RIGHT;
		// sign makes (to - last)·sign positive while the leader is still short of to.
		int sign = arrow == LEFT || arrow == UP ? -1 : 1, scene = GameData.sceneNum;
		SceneCanvas.self.keyPressed(arrow);
		long still = System.currentTimeMillis();
		// Stops when to is reached or passed, the scene changes, or the leader has not moved for
		// 500 ms.
		for (int last = x ? leader().xPosition : leader().yPosition; (to - last) * sign > 0
				&& GameData.sceneNum == scene && System.currentTimeMillis() - still < 500;) {
			Thread.sleep(2);
			int now = x ? leader().xPosition : leader().yPosition;
			if (now != last) {
				last = now;
				still = System.currentTimeMillis();
			}
		}
		SceneCanvas.self.keyReleased(arrow);
		// Lets the last step and any trigger it sets off settle before the next call.
		Thread.sleep(100);
	}

	/** FIRE until the dialogue box and any message are closed. */
	static void closeTalk() throws Exception {
		// At most 40 presses, 150 ms apart, so about six seconds.
		for (int i = 0; i < 40 && (SceneCanvas.self.game.inChating || SceneCanvas.self.showMeg); i++) {
			key(FIRE);
			Thread.sleep(150);
		}
	}

	/** In a scene: back to the title through the 系统 page if a game runs, then a new game past the arrival talk. */
	static void freshGame() throws Exception {
		// Only a running game needs the way back to the title; otherwise newGame starts from the
		// title.
		if (SceneCanvas.state == SceneCanvas.STATE_PLAY) {
			closeTalk();
			closeBoard();
			system("返回标题");
			key(FIRE);
		}
		newGame();
		waitFor("arrival talk", () -> SceneCanvas.self.game.inChating);
		closeTalk();
	}

	/** From x 320 in the village: up through the exit, waits for the hill and closes its arrival talk (first time). */
	static void climbToTheHill() throws Exception {
		walk(UP, 0);
		// The hill is scene 3, and its entry puts the leader at y 440.
		waitFor("the hill's entry", () -> GameData.sceneNum == 3 && leader().yPosition == 440);
		waitForScene();
		// The arrival talk plays only while event 11 is unfinished.
		if (!GameData.isFinishedEvent(11)) {
			waitFor("arrival talk", () -> SceneCanvas.self.game.inChating);
			closeTalk();
		}
	}

	/** RIGHT_SOFT until the status board is closed. */
	static void closeBoard() throws Exception {
		for (int i = 0; i < 5 && SceneCanvas.self.game.gameState != Game.GAME_WALK; i++) {
			key(RIGHT_SOFT);
		}
	}

	/** LEFT_SOFT opens the status menu; LEFT to 系统, FIRE, then DOWN to the entry and FIRE. */
	static void system(String entry) throws Exception {
		key(LEFT_SOFT);
		waitFor("status menu", () -> SceneCanvas.self.game.systemPan != null && SystemPan.opState == 1);
		// selectedMenu is a private Byte; 9 is the 系统 entry.
		for (int i = 0; i < 10 && (Byte) get(SceneCanvas.self.game.systemPan, "selectedMenu") != 9; i++) {
			key(LEFT);
		}
		key(FIRE);
		waitFor("系统", () -> SystemPan.opState == 8 && SystemPan.listPan != null);
		for (int i = 0; i < 5 && !entry.equals(SystemPan.listPan.getSelectedItemName()); i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	/** From the start of the village: to the notice board, FIRE, choose 揭下告示; ends at (400,220) with task 1. */
	static void takeTheNotice() throws Exception {
		walk(RIGHT, 400);
		walk(UP, 220);
		key(FIRE);
		pageToTheChoice();
		key(FIRE);
		closeTalk();
	}

	/** FIRE through the talk until its choice shows. */
	static void pageToTheChoice() throws Exception {
		waitFor("the choice", () -> {
			Chat chat = SceneCanvas.self.game.chatBoard;
			// FIRE only while talking, so the choice itself is never confirmed here.
			if (chat != null && chat.visible && chat.state == Chat.STATE_CHAT) {
				key(FIRE);
			}
			return chat != null && chat.visible && chat.state == Chat.STATE_CHOOSE;
		});
	}

	static Game game() {
		return SceneCanvas.self.game;
	}

	/** The text of the message box, or null when none shows. */
	static String message() throws Exception {
		return SceneCanvas.self.showMeg ? (String) get(SceneCanvas.self.meg, "text") : null;
	}

	/** Waits until the alerts are gone: one that pauses drops every key while it shows. */
	static void alertGone() throws Exception {
		waitFor("the alerts to go", () -> get(SceneCanvas.self, "alertStr") == null);
	}

	/** RIGHT_SOFT on the map, DOWN to the entry of the services list, FIRE. */
	static void service(String entry) throws Exception {
		key(RIGHT_SOFT);
		waitFor("services list", () -> SystemPan.listPan != null && SystemPan.viewTag == 12);
		for (int i = 0; i < 10 && !entry.equals(SystemPan.listPan.getSelectedItemName()); i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	static void key(int code) throws Exception {
		// Press and release back to back, then 60 ms for the game to react.
		SceneCanvas.self.keyPressed(code);
		SceneCanvas.self.keyReleased(code);
		Thread.sleep(60);
	}

	static void touch(int x, int y) throws Exception {
		SceneCanvas.self.pointerPressed(x, y);
		SceneCanvas.self.pointerReleased(x, y);
		Thread.sleep(60);
	}

	static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		// 20 seconds at most, polling every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static Object get(Object target, String name) throws Exception {
		// Passing a Class reads a static field. getDeclaredField finds only fields declared on
		// that exact class, not inherited ones.
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target instanceof Class ? null : target);
	}
}
