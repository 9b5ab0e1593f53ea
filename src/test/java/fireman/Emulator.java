package fireman;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet as MicroEmulator runs it, window-less in this JVM, and reads or sets the
 * fields that the game keeps.
 */
final class Emulator
{
	static GameAppBase start (String jad, String... options)
	{
		// Keeps the MIDlet on the system class loader, so its classes are the ones this test casts
		// to.
		String[] args = {"--usesystemclassloader", "--device", "fireman/device.xml", "--propertiesjad", jad};
		String[] all = Arrays.copyOf (args, args.length + options.length + 1);
		System.arraycopy (options, 0, all, args.length, options.length);
		// The MIDlet class goes last, after any options.
		all[all.length - 1] = "fireman.GameAppBase";
		Headless.main (all);
		return (GameAppBase) MIDletBridge.getCurrentMIDlet ();
	}

	/** Starts the plain build and waits for the game screen's main menu. */
	static GameCanvas menu ()
	{
		GameCanvas canvas = start ("fireman.jad").canvas;
		await ("main menu", () -> canvas.screen == canvas.screens[canvas.SCREEN_MENU]);
		return canvas;
	}

	/** Starts the plain build and a new game from the main menu. */
	static GameCanvas game ()
	{
		GameCanvas canvas = menu ();
		// The main menu opens on item 0, which starts a new game.
		canvas.keyPressed (GameCanvas.FIRE);
		return canvas;
	}

	static void press (GameCanvas canvas, int key, int times)
	{
		for (int i = 0; i < times; i++)
			canvas.keyPressed (key);
	}

	static byte state (Screen game)
	{
		// Field.get boxes the byte field, hence the Byte cast.
		return (Byte) get (game, "state");
	}

	static GameScreen.Cell[][] grid (Screen game)
	{
		return (GameScreen.Cell[][]) get (game, "grid");
	}

	static GameScreen.Piece[] pieces (Screen game)
	{
		return (GameScreen.Piece[]) get (game, "pieces");
	}

	/** A copy of the board's cell types. */
	static byte[][] types (Screen game)
	{
		// Nine rows of ten columns; row 0 holds the pieces.
		byte[][] types = new byte[9][10];
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 10; c++)
				types[r][c] = grid (game)[r][c].type;
		return types;
	}

	/** Rows 1 to 8 of a board where no two touching boxes are alike. */
	static String[] checker ()
	{
		String[] rows = new String[8];
		for (int r = 0; r < 8; r++)
			rows[r] = r % 2 == 0 ? "2121212121" : "1212121212";
		return rows;
	}

	/**
	 * Sets rows 1 to 8 of the board, one string a row: a digit is that colour, '.' an empty cell.
	 * Holds the canvas, as tick does, so no frame sees half a board.
	 */
	static void board (Screen game, String... rows)
	{
		GameScreen.Cell[][] grid = grid (game);
		synchronized (get (game, "display"))
		{
			// Row 0, rows past those given and columns past each string's length are left as they
			// were.
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < rows[r].length (); c++)
					grid[r + 1][c].type = (byte) (rows[r].charAt (c) == '.' ? 5 : rows[r].charAt (c) - '0');
		}
	}

	static void await (String what, BooleanSupplier condition)
	{
		// Gives up after ten seconds, polling every millisecond.
		long end = System.currentTimeMillis () + 10000;
		while (!condition.getAsBoolean ())
		{
			if (System.currentTimeMillis () > end)
				fail ("timed out waiting for " + what);
			try
			{
				Thread.sleep (1);
			}
			catch (InterruptedException e) { throw new AssertionError (e); }
		}
	}

	static Object get (Object target, String name)
	{
		try
		{
			return field (target, name).get (target);
		}
		catch (IllegalAccessException e) { throw new AssertionError (e); }
	}

	static void set (Object target, String name, Object value)
	{
		try
		{
			field (target, name).set (target, value);
		}
		catch (IllegalAccessException e) { throw new AssertionError (e); }
	}

	private static Field field (Object target, String name)
	{
		// Walks up the superclasses, since getDeclaredField sees only the fields declared in that
		// one class.
		for (Class<?> c = target.getClass (); c != null; c = c.getSuperclass ())
		{
			try
			{
				Field f = c.getDeclaredField (name);
				// Lets reflection read and write private fields.
				f.setAccessible (true);
				return f;
			}
			catch (NoSuchFieldException e) { }
		}
		throw new AssertionError ("no field " + name);
	}
}
