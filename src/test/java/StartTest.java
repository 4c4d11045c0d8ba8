/*
 * Boots the MIDlet through the test runner and checks its 240 by 320 screen, the first painted
 * frame, and a menu whose selection and focus follow a down key, with no errors logged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theMidletStartsOnTheLanguageScreenAndTakesKeys()
	{
		GameRunner.start();
		assertTrue(Debug.app instanceof BaseballMIDlet);
		assertEquals(240, Debug.screenWidth);
		assertEquals(320, Debug.screenHeight);
		// Director.resize records the height of each painted frame.
		GameRunner.waitFor("a painted frame", () -> Debug.lastHeight == 320);
		Menu menu = (Menu)GameRunner.scene().children.lastElement();
		assertEquals(0, menu.selectedIndex);
		GameRunner.key(InputHandler.keyDown);
		assertEquals(1, menu.selectedIndex);
		// The pause lets later frames run before the button's focus flag is read.
		GameRunner.pause(100);
		assertTrue(((Button)menu.children.elementAt(1)).focused);
		assertEquals("", GameRunner.errors());
	}
}
