import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest extends GameHarness {
	private static final byte STORY = 7, STORY_END = 8;

	@Test
	public void newGameScrollsTheStoryThenAsksForO() throws Exception {
		toTitle();
		assertEquals("初涉江湖", ((String[]) get(SceneCanvas.self.menu, "usedMenu"))[0]);
		key(FIRE);
		assertEquals(STORY, SceneCanvas.self.menu.state);
		waitFor("story end", () -> SceneCanvas.self.menu.state == STORY_END);
	}
}
