import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Global settings and helpers shared by the engine: debug flags, the MIDlet and its canvas, the
 * screen size that Director.resize keeps, logging and small string helpers.
 */
public final class Debug
{
	/** Bit 4 lets menus take keys; see the other bit uses in Director, SceneNode and AudioManager. */
	public static int flags = 4;
	public static MainCanvas canvas = null;
	public static MIDlet app = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int lastHeight = 0;
	public static int orientation = 0;
	public static String statusText = "";
	/** True on a touch screen. */
	public static boolean touchScreen = false;
	public static boolean debugSwap = false;
	private static Random random = new Random();

	public static final void log(String message)
	{
		System.out.println(message);
	}

	/** A random number from min to max, both included. */
	public static final int randomInt(int min, int max)
	{
		// For example, randomInt(1, 6) gives 1 to 6. If max is below min, nextInt gets a bound
		// that is not positive and throws.
		return min + random.nextInt(max - min + 1);
	}

	/** Fills parts with the pieces of s between separators; empty pieces are skipped. */
	public static final void split(String s, String separator, Vector parts)
	{
		// parts is cleared first so callers can reuse one Vector. For example, "a,,b," split on
		// "," gives "a" and "b".
		parts.removeAllElements();
		int start = 0;
		int end;
		while ((end = s.indexOf(separator, start)) >= 0)
		{
			if (end > start)
			{
				parts.addElement(s.substring(start, end));
			}
			start = end + separator.length();
		}
		if (start < s.length())
		{
			parts.addElement(s.substring(start));
		}
	}

	public static final String replace(String s, String from, String to)
	{
		// Every occurrence is replaced. For example, replace("{{1,2}}", "{", "") gives "1,2}}".
		StringBuffer result = new StringBuffer(s.length());
		int start = 0;
		int end;
		while ((end = s.indexOf(from, start)) >= 0)
		{
			result.append(s.substring(start, end)).append(to);
			start = end + from.length();
		}
		return result.append(s.substring(start)).toString();
	}

	public static final void exit()
	{
		// notifyDestroyed ends the MIDlet without destroyApp being called.
		app.notifyDestroyed();
	}
}
