package fireman;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ExitTest
{
	private static void press (GameCanvas canvas, int key, int times)
	{
		for (int i = 0; i < times; i++)
			canvas.keyPressed (key);
	}

	@Test
	public void cancelReturnsToItsMenuAndConfirmEnds ()
	{
		GameAppBase midlet = Emulator.start ("fireman.jad");
		GameCanvas canvas = midlet.canvas;
		Screen game = canvas.screens[canvas.SCREEN_MENU];
		Emulator.await ("main menu", () -> canvas.screen == game);

		press (canvas, GameCanvas.UP, 1);
		press (canvas, GameCanvas.FIRE, 1);
		assertEquals (5, Emulator.state (game));
		press (canvas, GameCanvas.BACK, 1);
		assertEquals (0, Emulator.state (game));

		press (canvas, GameCanvas.DOWN, 1);
		press (canvas, GameCanvas.FIRE, 1);
		Object piece = ((Object[]) Emulator.get (game, "pieces"))[0];
		press (canvas, GameCanvas.BACK, 1);
		assertEquals (2, Emulator.state (game));
		press (canvas, GameCanvas.DOWN, 3);
		press (canvas, GameCanvas.FIRE, 1);
		assertEquals (5, Emulator.state (game));
		press (canvas, GameCanvas.BACK, 1);
		assertEquals (2, Emulator.state (game));
		press (canvas, GameCanvas.FIRE, 1);
		press (canvas, '#', 1);
		assertEquals (2, Emulator.state (game));
		press (canvas, GameCanvas.UP, 3);
		press (canvas, GameCanvas.FIRE, 1);
		assertEquals (1, Emulator.state (game));
		assertSame (piece, ((Object[]) Emulator.get (game, "pieces"))[0]);

		press (canvas, GameCanvas.BACK, 1);
		press (canvas, GameCanvas.DOWN, 3);
		press (canvas, GameCanvas.FIRE, 1);
		press (canvas, GameCanvas.FIRE, 1);
		Emulator.await ("the MIDlet to end", () -> midlet.canvas == null);
	}
}
