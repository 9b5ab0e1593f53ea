/*
 * Checks the publisher build. It opens on a splash screen, moves to the about screen and frees the
 * splash text, then reaches the main menu, and its help has four pages.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PublisherTest
{
	@Test
	public void splashThenAboutThenMenuAndFourHelpPages ()
	{
		GameCanvas canvas = Emulator.start ("fireman-publisher.jad").canvas;
		assertTrue (canvas.publisherBuild);
		SplashScreen splash = (SplashScreen) canvas.screen;
		Emulator.await ("about", () -> canvas.screen == canvas.screens[canvas.SCREEN_ABOUT]);
		assertNull (splash.lines);
		Emulator.await ("main menu", () -> canvas.screen == canvas.screens[canvas.SCREEN_MENU]);

		// Item 3 of the main menu opens help.
		Emulator.press (canvas, GameCanvas.DOWN, 3);
		canvas.keyPressed (GameCanvas.FIRE);
		Screen help = canvas.screens[canvas.SCREEN_HELP];
		Emulator.await ("help", () -> canvas.screen == help);
		assertEquals ("1/4", ((String[]) Emulator.get (help, "navLabels"))[1]);
	}
}
