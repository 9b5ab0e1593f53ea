/*
 * Checks the high score table kept in a file record store across two starts. A low score leaves
 * the default table. A score of 2500 goes through name entry into third place, and a new start
 * reads the same table and name back.
 */
package fireman;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ScoreTableTest
{
	@Rule
	public TemporaryFolder home = new TemporaryFolder ();

	/** Starts a run from the main menu and lets it end in game over with the given score. */
	private static void endRunWith (GameCanvas canvas, Screen game, int score)
	{
		// FIRE on the main menu starts a run, and the short fuses then end it in game over.
		canvas.keyPressed (GameCanvas.FIRE);
		Emulator.set (game, "score", score);
		for (GameScreen.Piece piece : Emulator.pieces (game))
			piece.fuse = 13;
		Emulator.await ("the run to end", () -> Emulator.state (game) == 0 || Emulator.state (game) == 7);
	}

	private static GameCanvas startOnMenu ()
	{
		GameCanvas canvas = Emulator.start ("fireman.jad", "--rms", "file").canvas;
		Emulator.await ("main menu", () -> canvas.screen == canvas.screens[canvas.SCREEN_MENU]);
		return canvas;
	}

	@Test
	public void savedTableIsComparedAndKept ()
	{
		// Pointing user.home at the temporary folder lets the file record store start from the
		// default table.
		System.setProperty ("user.home", home.getRoot ().getPath ());
		GameCanvas canvas = startOnMenu ();
		Screen game = canvas.screen;

		endRunWith (canvas, game, 93);
		assertEquals (0, Emulator.state (game));
		assertArrayEquals (new int[] {5000, 3000, 2000, 1000, 500}, (int[]) Emulator.get (game, "scores"));

		endRunWith (canvas, game, 2500);
		assertEquals (7, Emulator.state (game));
		for (int i = 0; i < 5; i++)
			canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (6, Emulator.state (game));
		int[] expected = {5000, 3000, 2500, 2000, 1000};
		assertArrayEquals (expected, (int[]) Emulator.get (game, "scores"));

		// A second start in the same JVM reads the saved file.
		Screen again = startOnMenu ().screen;
		assertArrayEquals (expected, (int[]) Emulator.get (again, "scores"));
		assertEquals (1, ((byte[][]) Emulator.get (again, "recordNames"))[2][4]);
	}
}
