/*
 * Checks the end of a level. With all ten pieces rescued and no move left, the win screen (state
 * 4) leads to the next level and round with new pieces. A stuck board with no bombs is game over,
 * and reaching round 30 ends the run at name entry (state 7).
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class LevelEndTest
{
	/** Leaves no move on the board with all ten pieces rescued, and waits out the win screen. */
	private static void win (GameCanvas canvas, Screen game)
	{
		// Both changes are made under the canvas lock, so no frame sees the stuck board before the
		// rescued count.
		synchronized (canvas)
		{
			Emulator.board (game, Emulator.checker ());
			Emulator.set (game, "clearedCount", (short) 10);
		}
		Emulator.await ("the win screen", () -> Emulator.state (game) == 4);
		Emulator.await ("the next level", () -> Emulator.state (game) != 4);
	}

	@Test
	public void allRescuedWinsWithBombBonusAndNextLevel ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		GameScreen.Piece first = Emulator.pieces (game)[0];
		Emulator.set (game, "bombs", (short) 2);
		win (canvas, game);
		assertEquals (1, Emulator.state (game));
		assertEquals (2, Emulator.get (game, "level"));
		assertEquals (2, Emulator.get (game, "round"));
		// Two bombs left add 200 to a score of 0, and the bombs are set back to 3.
		assertEquals (200, Emulator.get (game, "score"));
		assertEquals ((short) 3, Emulator.get (game, "bombs"));
		assertEquals ((short) 0, Emulator.get (game, "clearedCount"));
		assertNotSame (first, Emulator.pieces (game)[0]);
		int[] kinds = new int[14];
		for (GameScreen.Piece piece : Emulator.pieces (game))
			kinds[piece.kind]++;
		// Level 2 brings five pieces of kind 9, three of kind 10 and two of kind 11.
		assertEquals (5, kinds[9]);
		assertEquals (3, kinds[10]);
		assertEquals (2, kinds[11]);
	}

	@Test
	public void stuckWithoutBombsLosesLevelTenFollowsNineAndRoundThirtyEndsTheRun ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		synchronized (canvas)
		{
			Emulator.board (game, Emulator.checker ());
			Emulator.set (game, "bombs", (short) 0);
		}
		Emulator.await ("game over", () -> Emulator.state (game) == 3);
		Emulator.await ("main menu", () -> Emulator.state (game) == 0);

		canvas.keyPressed (GameCanvas.FIRE);
		Emulator.set (game, "level", 9);
		Emulator.set (game, "round", 9);
		win (canvas, game);
		assertEquals (10, Emulator.get (game, "level"));
		assertEquals (10, Emulator.get (game, "round"));
		GameScreen.Piece first = Emulator.pieces (game)[0];
		// Level 10 starts with a kind 12 piece and a fuse from 171 to 180.
		assertEquals (12, first.kind);
		assertTrue (first.fuse <= 210 - 30 && first.fuse > 170);

		Emulator.set (game, "round", 29);
		win (canvas, game);
		assertEquals (30, Emulator.get (game, "round"));
		assertEquals (7, Emulator.state (game));
	}
}
