/*
 * Checks the first level. Row 0 holds a piece (type 9) over each of the ten columns, and rows 1 to
 * 8 hold colours 0 to 4. The cursor moves and wraps over rows 1 to 8, and its pixel position
 * follows the cell.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest
{
	@Test
	public void firstLevelBoardAndCursor ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		assertEquals (1, Emulator.state (game));
		assertEquals (1, Emulator.get (game, "level"));
		assertEquals (1, Emulator.get (game, "round"));
		assertEquals (0, Emulator.get (game, "score"));
		assertEquals ((short) 3, Emulator.get (game, "bombs"));

		GameScreen.Cell[][] grid = Emulator.grid (game);
		assertEquals (9, grid.length);
		boolean[] pieceSeen = new boolean[10];
		for (int c = 0; c < 10; c++)
		{
			assertEquals (9, grid[0][c].type);
			pieceSeen[grid[0][c].pieceIndex] = true;
			for (int r = 1; r < 9; r++)
				assertTrue (grid[r][c].type >= 0 && grid[r][c].type < 5);
		}
		for (boolean seen : pieceSeen)
			assertTrue (seen);

		int[] keys = {GameCanvas.LEFT, GameCanvas.RIGHT, GameCanvas.UP, GameCanvas.DOWN, GameCanvas.KEY_NUM6, GameCanvas.KEY_NUM8};
		// From (1,0), LEFT wraps to column 9, UP skips row 0 and wraps to row 8, and DOWN wraps
		// back to row 1. Keys 6 and 8 act as RIGHT and DOWN.
		int[][] cells = {{1, 9}, {1, 0}, {8, 0}, {1, 0}, {1, 1}, {2, 1}};
		for (int i = 0; i < keys.length; i++)
		{
			canvas.keyPressed (keys[i]);
			int row = (short) Emulator.get (game, "cursorRow"), col = (short) Emulator.get (game, "cursorCol");
			assertEquals (cells[i][0], row);
			assertEquals (cells[i][1], col);
			// Cells step 12 pixels each way; row 2, for example, puts the cursor at y 49.
			assertEquals (22 + 12 * row + 3, Emulator.get (game, "cursorY"));
			assertEquals (12 * col, Emulator.get (game, "cursorX"));
		}
	}
}
