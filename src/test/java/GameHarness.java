import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Boots the real MIDlet headless in this JVM (one per test class: surefire forks per class)
 * and drives it with key codes and touches as a player would.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static void boot() throws Exception {
		if (SceneCanvas.self == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "480", "270",
					"Main", "--propertiesjad", "game.jad" });
		}
		waitFor("canvas", () -> SceneCanvas.self != null);
	}

	/** Boots and answers the music question with yes, then waits for the loaded title. */
	static void toTitle() throws Exception {
		boot();
		if (SceneCanvas.state == SceneCanvas.STATE_MENU) {
			return;
		}
		waitFor("sound question", () -> SceneCanvas.state == SceneCanvas.STATE_SOUND);
		key(FIRE);
		waitFor("title", () -> SceneCanvas.state == SceneCanvas.STATE_MENU
				&& SceneCanvas.self.menu != null && SceneCanvas.self.menu.state == Menu.STATE_MENU);
	}

	static void key(int code) throws Exception {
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
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static Object get(Object target, String name) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target instanceof Class ? null : target);
	}
}
