/**
 * Timed action that runs its callback once on the first step and then marks itself done.
 */
public final class VoidCallbackAction extends TimedAction
{// extends TimedAction
	private Action callback = null;

	public static final VoidCallbackAction create(Action callback)
	{
		return new VoidCallbackAction(callback);
	}// end function

	private VoidCallbackAction(Action callback)
	{
		this.callback = callback;
	}// end function

	final void step(SceneNode node)
	{
		this.callback.run();
		this.done = true;
	}// end function

}
