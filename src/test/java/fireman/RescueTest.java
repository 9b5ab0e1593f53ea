/*
 * Checks pieces leaving the board. A piece that falls to the bottom row is rescued and counted,
 * and its emptied column is closed up. A burnt-out fuse ends the game. How low a piece must fall
 * before it leaves depends on its kind.
 */
package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RescueTest
{
	@Test
	public void pieceAtTheBottomIsRescuedAndBurntOutFuseEndsTheGame ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		GameScreen.Cell[][] grid = Emulator.grid (game);
		String[] rows = Emulator.checker ();
		byte[][] before;
		for (int r = 0; r < 8; r++)
			rows[r] = "0" + rows[r].substring (1);
		synchronized (canvas)
		{
			Emulator.board (game, rows);
			before = Emulator.types (game);
		}
		GameScreen.Piece piece = Emulator.pieces (game)[grid[0][0].pieceIndex];

		// Two FIREs at the start cell (1,0) mark and clear all eight boxes, for 23 points.
		Emulator.press (canvas, GameCanvas.FIRE, 2);
		assertEquals (23, Emulator.get (game, "score"));
		Emulator.await ("the rescue", () -> piece.removed);
		assertEquals ((short) 1, Emulator.get (game, "clearedCount"));
		Emulator.await ("the columns to close up", () -> grid[8][9].type == 5);
		synchronized (canvas)
		{
			for (int r = 0; r < 9; r++)
				for (int c = 0; c < 9; c++)
					assertEquals (before[r][c + 1], grid[r][c].type);
		}

		for (GameScreen.Piece other : Emulator.pieces (game))
			other.fuse = 13;
		Emulator.await ("game over", () -> Emulator.state (game) == 3);
		Emulator.await ("main menu", () -> Emulator.state (game) == 0);
	}

	@Test
	public void pieceLeavesOnlyFromNearEnoughTheBottomForItsKind ()
	{
		GameCanvas canvas = Emulator.game ();
		Screen game = canvas.screen;
		GameScreen.Cell[][] grid = Emulator.grid (game);
		GameScreen.Piece[] pieces = Emulator.pieces (game);
		int doubleCol = 0, quadCol = 0;
		for (int c = 0; c < 10; c++)
		{
			byte kind = pieces[grid[0][c].pieceIndex].kind;
			if (kind == 9)
				doubleCol = c;
			else if (kind == 11)
				quadCol = c;
		}
		GameScreen.Piece doublePiece = pieces[grid[0][doubleCol].pieceIndex], quadPiece = pieces[grid[0][quadCol].pieceIndex];
		String[] rows = Emulator.checker ();
		for (int r = 0; r < 5; r++)
		{
			char[] row = rows[r].toCharArray ();
			row[doubleCol] = '0';
			row[quadCol] = '3';
			rows[r] = new String (row);
		}
		Emulator.board (game, rows);

		// Five boxes under each of the two pieces are cleared, so both pieces fall to row 5.
		Emulator.press (canvas, GameCanvas.RIGHT, doubleCol);
		Emulator.press (canvas, GameCanvas.FIRE, 2);
		// Adding 10 keeps the count positive when quadCol lies to the left, since the move wraps.
		Emulator.press (canvas, GameCanvas.RIGHT, 10 + quadCol - doubleCol);
		Emulator.press (canvas, GameCanvas.FIRE, 2);
		Emulator.await ("the double to leave", () -> doublePiece.removed);
		assertEquals (5, quadPiece.row);
		assertFalse (quadPiece.landed);
		// The kind 9 piece leaves from row 5, but the kind 11 piece stays there, not landed.
		assertEquals (9, grid[5][quadCol].type);
	}
}
