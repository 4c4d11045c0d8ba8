/**
 * A callback that gets the node its action runs on, called by NodeCallbackAction.
 */
public interface NodeAction
{
	/**
	 * The implementations shown cast node to the type they expect.
	 */
	void step(SceneNode node);
}
