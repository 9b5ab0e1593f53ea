/*
 * Checks the help screen opened from main menu item 3. The action key steps forward, and UP and
 * DOWN wrap through the three pages. Leaving frees the page data, which a second visit loads again
 * from page one.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HelpTest
{
	private static String pageLabel (Screen help)
	{
		return ((String[]) Emulator.get (help, "navLabels"))[1];
	}

	@Test
	public void pagesWrapLeaveReleasesAndOpensAgain ()
	{
		GameCanvas canvas = Emulator.menu ();
		Screen menu = canvas.screen, help = canvas.screens[canvas.SCREEN_HELP];
		for (int i = 0; i < 3; i++)
			canvas.keyPressed (GameCanvas.DOWN);
		canvas.keyPressed (GameCanvas.FIRE);
		Emulator.await ("help", () -> canvas.screen == help);
		assertEquals ("1/3", pageLabel (help));
		canvas.keyPressed (GameCanvas.ACTION_NEXT);
		assertEquals ("2/3", pageLabel (help));
		// UP steps back from 2 to 1, then wraps from 1 to 3.
		canvas.keyPressed (GameCanvas.UP);
		canvas.keyPressed (GameCanvas.UP);
		assertEquals ("3/3", pageLabel (help));
		canvas.keyPressed (GameCanvas.DOWN);
		assertEquals ("1/3", pageLabel (help));

		canvas.keyPressed (GameCanvas.BACK);
		Emulator.await ("menu again", () -> canvas.screen == menu);
		assertNull (Emulator.get (help, "pages"));
		assertNull (Emulator.get (help, "navLabels"));

		// The menu still has help selected, so FIRE reopens it.
		canvas.keyPressed (GameCanvas.FIRE);
		Emulator.await ("help again", () -> canvas.screen == help);
		assertEquals ("1/3", pageLabel (help));
		canvas.keyPressed (GameCanvas.ACTION_NEXT);
		assertEquals ("2/3", pageLabel (help));
	}
}
