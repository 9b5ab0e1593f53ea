/*
 * Checks that BACK in a game pauses it on the in-game menu with the fuses stopped, and that
 * continuing resumes the same pieces and score.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class InGameMenuTest
{
	@Test
	public void rightSoftKeyPausesAndContinueResumesTheSameGame () throws InterruptedException
	{
		GameCanvas canvas = Emulator.menu ();
		Screen game = canvas.screen;
		canvas.keyPressed (GameCanvas.DOWN);
		// Item 1 of the main menu does nothing before a game exists, so the state stays 0.
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (0, Emulator.state (game));
		canvas.keyPressed (GameCanvas.UP);
		canvas.keyPressed (GameCanvas.FIRE);

		Emulator.set (game, "score", 5);
		GameScreen.Piece piece = Emulator.pieces (game)[0];
		canvas.keyPressed (GameCanvas.BACK);
		assertEquals (2, Emulator.state (game));
		assertEquals ((short) 1, Emulator.get (game, "menuIndex"));
		int fuse = piece.fuse;
		// A fuse that does not move for 200 ms shows the game is paused.
		Thread.sleep (200);
		assertEquals (fuse, piece.fuse);

		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (1, Emulator.state (game));
		assertSame (piece, Emulator.pieces (game)[0]);
		assertEquals (5, Emulator.get (game, "score"));
		Emulator.await ("the fuse to burn again", () -> piece.fuse < fuse);
	}
}
