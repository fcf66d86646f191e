/*
 * Boots the game and waits for the logo, then the sound question; RIGHT_SOFT answers no, which
 * reaches the title with music volume 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void logoThenSoundQuestionThenNoLeadsToTheTitle() throws Exception {
		boot();
		waitFor("logo", () -> SceneCanvas.state == SceneCanvas.STATE_LOGO);
		waitFor("sound question", () -> SceneCanvas.state == SceneCanvas.STATE_SOUND);
		key(RIGHT_SOFT);
		waitFor("title", () -> SceneCanvas.state == SceneCanvas.STATE_MENU);
		assertEquals(0, Config.musicVolumn);
	}
}
