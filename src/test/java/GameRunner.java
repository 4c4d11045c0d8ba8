import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Test helper: starts the real MIDlet once per test JVM through MicroEmulator's Headless runner,
 * keeps what the game logs, and plays it with keys and pointer events queued through its canvas.
 */
final class GameRunner
{
	static final StringBuffer log = new StringBuffer();
	private static boolean started = false;

	interface Condition
	{
		boolean holds();
	}

	static synchronized void start()
	{
		// Runs once per JVM: the MIDlet and its static state live for the rest of the test run.
		if (started)
		{
			return;
		}
		started = true;
		final PrintStream console = System.out;
		// Copies everything printed into log, so errors() and QuitTest can read it. Bytes become
		// chars one at a time, which is enough for the ASCII prefixes searched.
		System.setOut(new PrintStream(new OutputStream()
		{
			public void write(int b)
			{
				synchronized (log)
				{
					log.append((char)b);
				}
				console.write(b);
			}
		}, true));
		// With the system class loader, the game's classes are the ones the tests touch. Memory
		// RMS keeps saved preferences out of later runs. The device is 240 by 320.
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
				"--resizableDevice", "240", "320", "BaseballMIDlet"});
		waitFor("the language screen", () -> scene() instanceof LanguageMenu);
	}

	static Layer scene()
	{
		return Director.getInstance().currentScene;
	}

	static void waitFor(String what, Condition condition)
	{
		// Polls every 20 ms for up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what + "; scene " + scene());
			}
			pause(20);
		}
	}

	/** Runs a step on the game's own thread, between two frames, and waits for it. */
	static void onGame(final Action step)
	{
		// An array, so the lambda can set it.
		final boolean[] done = {false};
		scene().addAction(VoidCallbackAction.create(() -> {
			step.run();
			done[0] = true;
		}));
		waitFor("a step on the game thread", () -> done[0]);
		// Lets a frame pass after the step.
		pause(60);
	}

	interface Screen
	{
		Layer make();
	}

	/** Builds a screen on the game thread and makes it current, as the game's scene changes do. */
	static void show(final Screen screen)
	{
		onGame(() -> Director.getInstance().replaceScene(screen.make()));
	}

	static void waitScene(Class type)
	{
		waitFor(type.getName(), () -> type.isInstance(scene()));
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A key press and release, as the canvas gets them, then two frames. */
	static void key(int code)
	{
		Debug.canvas.keyPressed(code);
		pause(60);
		Debug.canvas.keyReleased(code);
		pause(100);
	}

	/** A tap at a point in screen coordinates (y down). */
	static void tap(int x, int y)
	{
		Debug.canvas.pointerPressed(x, y);
		pause(60);
		Debug.canvas.pointerReleased(x, y);
		pause(100);
	}

	/** Taps a node at its world position, turned into screen coordinates. */
	static void tap(SceneNode node)
	{
		Point p = node.getWorldPosition();
		// World y grows upward and screen y downward, so y is flipped against the screen height.
		tap(p.x, Debug.screenHeight - p.y);
	}

	/** The lines the engine logs when a frame, an action or a layout fails. */
	static String errors()
	{
		StringBuffer found = new StringBuffer();
		String[] lines = log.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			// Only these prefixes count; the tests expect the result to be empty.
			if (lines[i].startsWith("CCDirector:") || lines[i].startsWith("CCNode:") || lines[i].startsWith("CCBIReader: error"))
			{
				found.append(lines[i]).append('\n');
			}
		}
		return found.toString();
	}
}
