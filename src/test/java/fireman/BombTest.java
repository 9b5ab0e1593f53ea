/*
 * Checks bombs in a live game. The action key marks the box under the cursor and a second press
 * arms it. An armed box blows up after a wait, or at once when the cursor leaves it; only that box
 * goes, its column drops one row, and the score rises by 2. The star key gives back one bomb, and
 * only when none are left.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BombTest
{
	/** Marks and arms the box under the cursor, then moves off it before a frame is drawn. */
	private static void armAndMoveOff (GameCanvas canvas, int move)
	{
		// Holding the canvas keeps a frame from running between the presses, so the box goes off
		// through the move.
		synchronized (canvas)
		{
			Emulator.press (canvas, GameCanvas.ACTION_NEXT, 2);
			canvas.keyPressed (move);
		}
	}

	@Test
	public void bombMarksArmsAndBlowsUp ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		GameScreen.Cell[][] grid = Emulator.grid (game);
		String[] rows = Emulator.checker ();
		// Board row 1 ends in a like pair, so the otherwise checkered board still has a move.
		rows[0] = "2121212133";
		byte[] column = new byte[9];
		synchronized (canvas)
		{
			Emulator.board (game, rows);
			for (int r = 0; r < 9; r++)
				column[r] = grid[r][0].type;
			// UP from the start cell (1,0) wraps to the bottom row 8.
			canvas.keyPressed (GameCanvas.UP);
			canvas.keyPressed (GameCanvas.ACTION_NEXT);
			assertEquals (6, grid[8][0].type);
			canvas.keyPressed (GameCanvas.ACTION_NEXT);
			assertEquals (7, grid[8][0].type);
		}
		Emulator.await ("the blast", () -> (short) Emulator.get (game, "bombs") == 2);
		assertEquals (2, Emulator.get (game, "score"));
		// Each box above the blast drops one row, and row 0 is left empty (type 5).
		for (int r = 0; r < 9; r++)
			assertEquals (r == 0 ? 5 : column[r - 1], grid[r][0].type);

		// No wait is needed here, because moving off the armed box sets it off.
		armAndMoveOff (canvas, GameCanvas.RIGHT);
		assertEquals ((short) 1, Emulator.get (game, "bombs"));
		assertEquals (4, Emulator.get (game, "score"));
		assertEquals (column[6], grid[8][0].type);
	}

	@Test
	public void starGivesOneBombBackOnceWhenNoneIsLeft ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		String[] rows = Emulator.checker ();
		rows[0] = "2121212133";
		Emulator.board (game, rows);
		canvas.keyPressed (GameCanvas.UP);
		canvas.keyPressed ('*');
		assertEquals ((short) 3, Emulator.get (game, "bombs"));
		for (int i = 0; i < 3; i++)
			armAndMoveOff (canvas, GameCanvas.RIGHT);
		assertEquals ((short) 0, Emulator.get (game, "bombs"));
		byte type = Emulator.grid (game)[8][3].type;
		canvas.keyPressed (GameCanvas.ACTION_NEXT);
		assertEquals (type, Emulator.grid (game)[8][3].type);

		canvas.keyPressed ('*');
		assertEquals ((short) 1, Emulator.get (game, "bombs"));
		armAndMoveOff (canvas, GameCanvas.RIGHT);
		// The second star press, with none left again, gives nothing.
		canvas.keyPressed ('*');
		assertEquals ((short) 0, Emulator.get (game, "bombs"));
	}
}
