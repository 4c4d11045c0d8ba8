import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen game canvas: its thread repaints, paint hands the frame to the Director, and
 * keys and pointer events are queued for InputHandler and TouchManager.
 */
public final class MainCanvas extends Canvas implements Runnable
{
	public MainCanvas()
	{
		setFullScreenMode(true);
	}

	public final void run()
	{
		// The thread ends once the Director has no current scene.
		while (Director.getInstance().currentScene != null)
		{
			repaint();
			// Waits for paint to finish. With the 30 ms sleep, frames come at most about 33 times
			// a second.
			serviceRepaints();
			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the thread.
				return;
			}
		}
	}

	protected final void paint(Graphics g)
	{
		// Resized on every paint, so a change in canvas size is picked up.
		Director.getInstance().resize(g, getWidth(), getHeight());
		Director.getInstance().drawFrame();
	}

	protected final void keyPressed(int keyCode)
	{
		// 1 marks a press and 2 a release.
		InputHandler.getInstance().enqueue(keyCode, 1);
	}

	protected final void keyReleased(int keyCode)
	{
		InputHandler.getInstance().enqueue(keyCode, 2);
	}

	protected final void pointerPressed(int x, int y)
	{
		TouchManager.getInstance().enqueue(TouchManager.DOWN, x, y);
	}

	protected final void pointerDragged(int x, int y)
	{
		TouchManager.getInstance().enqueue(TouchManager.MOVED, x, y);
	}

	protected final void pointerReleased(int x, int y)
	{
		TouchManager.getInstance().enqueue(TouchManager.UP, x, y);
	}
}
