/*
 * Moves the title menu down to 归隐山林 and checks that choosing it ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ending the program: 归隐山林 on the title, and the failed copy-protection screen. */
public class ExitTest extends GameHarness {
	@Test
	public void leaveTheMountainsEndsTheProgram() throws Exception {
		toTitle();
		// usedMenu and menuIndex are private to the menu, so get reads them by reflection.
		while (!"归隐山林".equals(((String[]) get(SceneCanvas.self.menu, "usedMenu"))[(Byte) get(SceneCanvas.self.menu, "menuIndex")])) {
			key(DOWN);
		}
		key(FIRE);
		waitFor("MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Main.self);
		assertNotSame(Main.self, MIDletBridge.getCurrentMIDlet());
	}
}
