/**
 * TimedAction that passes the node to its NodeAction on the first step and then marks itself done,
 * so the callback runs once.
 */
public final class NodeCallbackAction extends TimedAction
{// extends TimedAction
	private NodeAction callback = null;

	public static final NodeCallbackAction create(NodeAction callback)
	{
		return new NodeCallbackAction(callback);
	}// end function

	private NodeCallbackAction(NodeAction callback)
	{
		this.callback = callback;
	}// end function

	final void step(SceneNode node)
	{
		this.callback.step(node);
		this.done = true;
	}// end function

}
