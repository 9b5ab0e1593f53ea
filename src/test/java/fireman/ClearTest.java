/*
 * Checks box groups. A lone box or an empty cell is not marked. A group of like touching boxes is
 * marked by the first press and cleared by the second, and every column then closes its gaps from
 * above.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ClearTest
{
	@Test
	public void groupIsMarkedThenClearedScoredAndFilledFromAbove ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		String[] rows = Emulator.checker ();
		rows[0] = "3121212121";
		rows[1] = ".212121212";
		rows[2] = ".121212121";
		rows[6] = "2121212120";
		rows[7] = "1212121200";
		GameScreen.Cell[][] grid = Emulator.grid (game);
		Emulator.board (game, rows);

		// The lone colour-3 box at the start cell (1,0) stays unmarked.
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (3, grid[1][0].type);
		canvas.keyPressed (GameCanvas.DOWN);
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (5, grid[2][0].type);
		assertEquals (5, grid[3][0].type);
		assertFalse ((Boolean) Emulator.get (game, "selecting"));

		Emulator.press (canvas, GameCanvas.UP, 2);
		// UP twice wraps from row 2 to row 8, and LEFT wraps to column 9, a corner of the
		// three-box group.
		canvas.keyPressed (GameCanvas.LEFT);
		byte[][] before = Emulator.types (game);
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (6, grid[7][9].type);
		assertEquals (6, grid[8][8].type);
		assertEquals (6, grid[8][9].type);
		assertEquals (0, Emulator.get (game, "score"));

		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (8, Emulator.get (game, "score"));
		byte[][] after = Emulator.types (game);
		for (int r = 0; r < 9; r++)
		{
			assertEquals (r < 2 ? 5 : before[r - 2][9], after[r][9]);
			assertEquals (r < 1 ? 5 : before[r - 1][8], after[r][8]);
			// Column 0 also closes its old gap at rows 2 and 3: rows 0 and 1 drop two rows, and
			// rows 4 to 8 stay put.
			assertEquals (r < 2 ? 5 : r < 4 ? before[r - 2][0] : before[r][0], after[r][0]);
		}
	}
}
