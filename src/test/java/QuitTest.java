import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Quitting ends the MIDlet, so it runs in a JVM of its own. */
public class QuitTest
{
	@Test
	public void quitEndsTheMidlet()
	{
		GameRunner.start();
		GameRunner.show(() -> new GameEvent());
		// Up from the first item wraps to the sixth, Quit.
		GameRunner.key(InputHandler.keyUp);
		assertEquals(5, MenusTest.menu().selectedIndex);
		GameRunner.key(InputHandler.keyFire);
		// The game stops drawing, so the log line is the only sign left.
		GameRunner.waitFor("the MIDlet to end", () -> GameRunner.log.indexOf("notifyDestroyed") >= 0);
	}
}
