/*
 * Starts the game and relays the platform's lifecycle calls to the Director. The first startApp
 * fills in the shared Debug fields (MIDlet, canvas, screen size, touch support) and then runs the
 * first scene; pauseApp pauses the Director.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the canvas and starts the Director with the language screen.
 */
public final class BaseballMIDlet extends MIDlet
{
	private boolean started = false;

	protected final void startApp()
	{
		// A second startApp means the game is coming back from a pause, so the Director only
		// resumes.
		if (this.started)
		{
			Director.getInstance().resume();
			return;
		}
		this.started = true;
		Debug.app = this;
		Debug.canvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(Debug.canvas);
		Debug.screenWidth = Debug.canvas.getWidth();
		Debug.screenHeight = Debug.canvas.getHeight();
		Debug.touchScreen = Debug.canvas.hasPointerEvents();
		Director.getInstance().runWithScene(new LanguageMenu());
	}

	protected final void pauseApp()
	{
		Director.getInstance().pause();
	}

	protected final void destroyApp(boolean unconditional)
	{
	}
}
