/*
 * Checks how the plain build starts. It opens on the about screen with its version text, then
 * reaches the main menu in state 0, and frees the about text.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest
{
	@Test
	public void aboutScreenLeadsToMainMenu ()
	{
		GameAppBase midlet = Emulator.start ("fireman.jad");
		GameCanvas canvas = midlet.canvas;
		AboutScreen about = (AboutScreen) canvas.screen;
		assertEquals ("Ver: 1.0", canvas.version);
		Emulator.await ("main menu", () -> canvas.screen == canvas.screens[canvas.SCREEN_MENU]);
		assertEquals ((byte) 0, Emulator.get (canvas.screen, "state"));
		assertNull (about.lines);
	}
}
