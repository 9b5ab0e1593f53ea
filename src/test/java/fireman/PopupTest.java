/*
 * Checks the score popup. Clearing five boxes scores 14, and the popup draws its digits 1 and 4
 * from left to right, read back from the canvas buffer.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PopupTest
{
	@Test
	public void twoDigitBonusIsDrawnInOrder ()
	{
		GameCanvas canvas = Emulator.menu ();
		Screen game = canvas.screen;
		canvas.keyPressed (GameCanvas.FIRE);
		String[] rows = Emulator.checker ();
		rows[7] = "0000021212";
		// Board row 8 now starts with five like boxes, reached by UP from the start cell.
		Emulator.board (game, rows);
		canvas.keyPressed (GameCanvas.UP);
		canvas.keyPressed (GameCanvas.FIRE);
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (14, Emulator.get (game, "score"));

		// Scorn.png of the tests has one colour a digit cell: red is 25 times the digit.
		GameScreen.ScorePopup popup = (GameScreen.ScorePopup) Emulator.get (game, "popup");
		int[] digits = new int[2], pixel = new int[1];
		Emulator.await ("the popup drawn", () -> {
			// The canvas lock keeps the read from catching a half-drawn frame.
			synchronized (canvas)
			{
				if (!popup.visible || popup.y >= 121)
					return false;
				for (int i = 0; i < digits.length; i++)
				{
					canvas.buffer.getRGB (pixel, 0, 1, popup.x + 5 * i + 2, popup.y + 10 + 3, 1, 1);
					// Digits sit 5 pixels apart, each sampled 2 pixels in and 13 below the popup's
					// y.
					digits[i] = Math.round (((pixel[0] >> 16) & 0xff) / 25f);
				}
				return true;
			}
		});
		assertArrayEquals (new int[] {1, 4}, digits);
	}
}
