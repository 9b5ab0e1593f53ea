/*
 * Checks the exit question from both menus. BACK or '#' dismisses it back to the menu that asked,
 * and confirming ends the MIDlet, which clears its canvas.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ExitTest
{
	@Test
	public void cancelReturnsToItsMenuAndConfirmEnds ()
	{
		GameAppBase midlet = Emulator.start ("fireman.jad");
		GameCanvas canvas = midlet.canvas;
		Screen game = canvas.screens[canvas.SCREEN_MENU];
		Emulator.await ("main menu", () -> canvas.screen == game);

		// UP wraps the main menu to its last item, exit, and FIRE asks the question (state 5).
		Emulator.press (canvas, GameCanvas.UP, 1);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		assertEquals (5, Emulator.state (game));
		Emulator.press (canvas, GameCanvas.BACK, 1);
		assertEquals (0, Emulator.state (game));

		Emulator.press (canvas, GameCanvas.DOWN, 1);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		// The first piece is kept, to show later that continuing resumes the same game.
		Object piece = Emulator.pieces (game)[0];
		Emulator.press (canvas, GameCanvas.BACK, 1);
		assertEquals (2, Emulator.state (game));
		// The in-game menu opens on item 1, so three DOWNs reach exit.
		Emulator.press (canvas, GameCanvas.DOWN, 3);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		assertEquals (5, Emulator.state (game));
		Emulator.press (canvas, GameCanvas.BACK, 1);
		assertEquals (2, Emulator.state (game));
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		Emulator.press (canvas, '#', 1);
		assertEquals (2, Emulator.state (game));
		// Three UPs go back to item 1, which continues the game.
		Emulator.press (canvas, GameCanvas.UP, 3);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		assertEquals (1, Emulator.state (game));
		assertSame (piece, Emulator.pieces (game)[0]);

		Emulator.press (canvas, GameCanvas.BACK, 1);
		Emulator.press (canvas, GameCanvas.DOWN, 3);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		Emulator.press (canvas, GameCanvas.FIRE, 1);
		Emulator.await ("the MIDlet to end", () -> midlet.canvas == null);
	}
}
