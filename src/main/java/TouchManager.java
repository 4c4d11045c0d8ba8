import java.util.Vector;

/**
 * A singleton that queues pointer events from the canvas and, like InputHandler, offers each one to
 * its listeners newest first, in y-up scene coordinates, until one returns true.
 */
public final class TouchManager
{
	public static final int DOWN = 1;
	public static final int MOVED = 2;
	public static final int UP = 3;
	private static TouchManager instance = null;
	private Vector listeners = new Vector(5);
	private Vector pending = new Vector(5, 3);

	public static final TouchManager getInstance()
	{
		if (instance == null)
		{
			instance = new TouchManager();
		}
		return instance;
	}

	public final void addListener(SceneNode node)
	{
		// Duplicates are skipped, so a node is never asked twice for one event.
		if (!this.listeners.contains(node))
		{
			this.listeners.addElement(node);
		}
	}

	public final void removeListener(SceneNode node)
	{
		this.listeners.removeElement(node);
	}

	/** Drops the queued events. */
	public final void reset()
	{
		this.pending.removeAllElements();
	}

	/** Drops the listeners. */
	public final void release()
	{
		this.listeners.removeAllElements();
	}

	/** Queues a pointer event given in screen coordinates, y down. */
	public final void enqueue(int type, int x, int y)
	{
		// y is flipped here. For example, with a height of 320, a touch at y 300 becomes 20.
		this.pending.addElement(new int[] {type, x, Debug.screenHeight - y});
	}

	final void dispatchTouches()
	{
		while (!this.pending.isEmpty())
		{
			int[] event = (int[])this.pending.elementAt(0);
			// Events are taken oldest first.
			this.pending.removeElementAt(0);
			int type = event[0];
			Point p = Point.create(event[1], event[2]);
			// Goes from the end, so the newest listener is asked first.
			for (int i = this.listeners.size(); i-- != 0;)
			{
				// A listener may change the scene, which empties the list under this loop.
				if (i >= this.listeners.size())
				{
					continue;
				}
				SceneNode node = (SceneNode)this.listeners.elementAt(i);
				// Any type other than DOWN or MOVED is treated as UP.
				boolean handled = type == DOWN ? node.onTouchDown(p) : type == MOVED ? node.onTouchMoved(p) : node.onTouchUp(p);
				if (handled)
				{
					break;
				}
			}
		}
	}
}
