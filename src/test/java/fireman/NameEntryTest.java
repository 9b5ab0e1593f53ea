/*
 * Checks name entry (state 7) after a run ends with a qualifying score. UP and DOWN move through
 * the 43 glyphs as they are laid out, and LEFT and RIGHT wrap. Glyph 41 deletes the last letter,
 * and glyph 42 saves the name with the score.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NameEntryTest
{
	/** The grid cell, ten to a row, where drawNameEntry draws a glyph. */
	private static int cell (int glyph)
	{
		// Glyphs 0 to 25 fill cells 0 to 25, glyphs 26 to 40 start row 3 at cell 30, and glyphs 41
		// and 42 sit at cells 48 and 49.
		return glyph < 26 ? glyph : glyph < 41 ? glyph + 4 : glyph + 7;
	}

	/** The glyph in the same column of the next row up or down, else the last one before that row's gap. */
	private static int expectedMove (int glyph, int rows)
	{
		// The row wraps over five rows. For example, UP from glyph 0 reaches row 4, column 0,
		// which is cell 40 and glyph 36. DOWN from glyph 19 finds only cells 20 to 25 in row 2 and
		// takes glyph 25.
		int row = (cell (glyph) / 10 + rows + 5) % 5, col = cell (glyph) % 10, found = -1;
		for (int g = 0; g < 43; g++)
			if (cell (g) / 10 == row && cell (g) % 10 <= col && (found < 0 || cell (g) > cell (found)))
				found = g;
		return found;
	}

	private static void select (GameCanvas canvas, Screen game, int glyph)
	{
		Emulator.set (game, "letterIndex", (byte) glyph);
		canvas.keyPressed (GameCanvas.FIRE);
	}

	@Test
	public void lettersMoveAsDrawnAndNameIsSavedWithTheScore ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		Emulator.set (game, "score", 1000);
		for (GameScreen.Piece piece : Emulator.pieces (game))
			piece.fuse = 13;
		Emulator.await ("name entry", () -> Emulator.state (game) == 7);

		for (int glyph = 0; glyph < 43; glyph++)
			for (int rows = -1; rows <= 1; rows += 2)
			{
				Emulator.set (game, "letterIndex", (byte) glyph);
				canvas.keyPressed (rows > 0 ? GameCanvas.DOWN : GameCanvas.UP);
				assertEquals ("glyph " + glyph + " by " + rows, expectedMove (glyph, rows), (byte) Emulator.get (game, "letterIndex"));
			}
		Emulator.set (game, "letterIndex", (byte) 0);
		canvas.keyPressed (GameCanvas.LEFT);
		assertEquals ((byte) 42, Emulator.get (game, "letterIndex"));
		canvas.keyPressed (GameCanvas.RIGHT);
		assertEquals ((byte) 0, Emulator.get (game, "letterIndex"));

		select (canvas, game, 7);
		select (canvas, game, 8);
		assertEquals ((byte) 2, Emulator.get (game, "nameLen"));
		select (canvas, game, 41);
		assertEquals ((byte) 1, Emulator.get (game, "nameLen"));
		select (canvas, game, 42);
		assertEquals (6, Emulator.state (game));
		// A score of 1000 ties the fourth entry and goes below it, into last place.
		assertArrayEquals (new int[] {5000, 3000, 2000, 1000, 1000}, (int[]) Emulator.get (game, "scores"));
		byte[][] names = (byte[][]) Emulator.get (game, "recordNames");
		assertArrayEquals (new byte[6], names[3]);
		// Glyph 7 is stored as 8, and unused places as 0.
		assertArrayEquals (new byte[] {8, 0, 0, 0, 0, 0}, names[4]);
	}
}
