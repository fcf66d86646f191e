/*
 * Checks that listing a class every JVM has in Config.crack sends FIRE on the title to
 * STATE_CHECK_PC, where one more key ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CopyRightTest extends GameHarness {
	@Test
	public void aListedCrackClassShowsTheSupportScreenAndAKeyEndsTheProgram() throws Exception {
		toTitle();
		Config.crack = new String[] { "java.lang.Object" };
		key(FIRE);
		assertEquals(SceneCanvas.STATE_CHECK_PC, SceneCanvas.state);
		key(FIRE);
		waitFor("MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Main.self);
	}
}
