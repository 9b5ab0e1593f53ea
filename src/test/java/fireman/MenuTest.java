/*
 * Checks that the main menu selection wraps over five items.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest
{
	@Test
	public void upAndDownWrapThroughFiveItems ()
	{
		GameCanvas canvas = Emulator.menu ();
		Screen game = canvas.screen;
		int[] keys = {GameCanvas.UP, GameCanvas.UP, GameCanvas.DOWN, GameCanvas.DOWN, GameCanvas.KEY_NUM8, GameCanvas.KEY_NUM2};
		// From item 0, UP wraps to 4 and DOWN from 4 wraps to 0, while keys 8 and 2 act as DOWN
		// and UP.
		int[] items = {4, 3, 4, 0, 1, 0};
		for (int i = 0; i < keys.length; i++)
		{
			canvas.keyPressed (keys[i]);
			assertEquals (items[i], (short) Emulator.get (game, "menuIndex"));
		}
	}
}
