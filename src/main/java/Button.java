/**
 * A node that can be chosen: by Menu with the keys while focused, or by a touch. Choosing it calls
 * target.onSelected(this), or runs action when there is no target. It takes touches while it is
 * entered.
 */
public class Button extends SceneNode
{
	public SceneNode target = null;
	public Action action = null;
	public boolean enabled = true;
	public boolean focusable = true;
	public boolean focused = false;

	/**
	 * target wins over action. With neither set, choosing does nothing.
	 */
	public final void activate()
	{
		if (this.target != null)
		{
			this.target.onSelected(this);
		}
		else if (this.action != null)
		{
			this.action.run();
		}
	}

	public void onEnter()
	{
		// Registered on enter and removed on exit, so a button off the scene gets no touches.
		TouchManager.getInstance().addListener(this);
		super.onEnter();
	}

	public void onExit()
	{
		TouchManager.getInstance().removeListener(this);
		super.onExit();
	}
}
