/*
 * Checks the high score view, state 6. It shows the default table and returns by itself to the
 * menu it was opened from. An unreadable stored table is replaced by zeros and saved again.
 */
package fireman;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class HighScoreViewTest
{
	@Test
	public void defaultTableThenBackToTheMenuItCameFrom ()
	{
		GameCanvas canvas = Emulator.menu ();
		Screen game = canvas.screen;
		Emulator.press (canvas, GameCanvas.DOWN, 2);
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (6, Emulator.state (game));
		assertArrayEquals (new int[] {5000, 3000, 2000, 1000, 500}, (int[]) Emulator.get (game, "scores"));
		// No key is pressed; the view goes back to the main menu on its own.
		Emulator.await ("main menu", () -> Emulator.state (game) == 0);

		Emulator.press (canvas, GameCanvas.UP, 2);
		// This starts a game, then BACK opens the in-game menu, where item 2 opens the same view.
		canvas.keyPressed (GameCanvas.FIRE);
		canvas.keyPressed (GameCanvas.BACK);
		canvas.keyPressed (GameCanvas.DOWN);
		canvas.keyPressed (GameCanvas.FIRE);
		assertEquals (6, Emulator.state (game));
		Emulator.await ("in-game menu", () -> Emulator.state (game) != 6);
		assertEquals (2, Emulator.state (game));
	}

	@Test
	public void unreadableTableIsReplacedByZeros () throws Exception
	{
		GameCanvas canvas = Emulator.start ("fireman.jad").canvas;
		RecordStore store = RecordStore.openRecordStore ("fierheroStore", true);
		// A three-byte record is written before the main menu comes up.
		store.addRecord (new byte[] {1, 2, 3}, 0, 3);
		store.closeRecordStore ();
		Emulator.await ("main menu", () -> canvas.screen == canvas.screens[canvas.SCREEN_MENU]);
		assertArrayEquals (new int[5], (int[]) Emulator.get (canvas.screen, "scores"));
		store = RecordStore.openRecordStore ("fierheroStore", false);
		assertEquals (50, store.getRecord (1).length);
		store.closeRecordStore ();
	}
}
