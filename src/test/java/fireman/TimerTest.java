/*
 * Checks that frame updates never overlap. The game screen is wrapped in a screen that counts the
 * updates in progress, and keys are fed to the game during play. After more than 100 frames, no
 * update may have begun while another was still running.
 */
package fireman;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimerTest
{
	@Test
	public void bothTimersTickOneAtATime () throws InterruptedException
	{
		GameCanvas canvas = Emulator.menu ();
		Screen game = canvas.screen;
		canvas.keyPressed (GameCanvas.FIRE);
		AtomicInteger running = new AtomicInteger (), overlaps = new AtomicInteger (), frames = new AtomicInteger ();
		canvas.screen = new Screen ()
		{
			public void update ()
			{
				if (running.getAndIncrement () > 0)
					overlaps.incrementAndGet ();
				game.update ();
				frames.incrementAndGet ();
				running.decrementAndGet ();
			}
		};
		int[] keys = {GameCanvas.DOWN, GameCanvas.RIGHT, GameCanvas.FIRE, GameCanvas.FIRE, GameCanvas.LEFT, GameCanvas.UP};
		for (int i = 0; i < 60; i++)
		{
			// Keys go straight to the game screen, because the wrapper only forwards update.
			game.keyPressed (keys[i % keys.length]);
			Thread.sleep (20);
		}
		Emulator.await ("frames", () -> frames.get () > 100);
		assertEquals (0, overlaps.get ());
	}
}
