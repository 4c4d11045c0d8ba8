/**
 * The name aside, this makes the node, which must be an Enemy, start chasing.
 */
final class DismissPopupCallback implements NodeAction
{// implements NodeAction

	DismissPopupCallback()
	{
		return;
	}// end function

	public final void step(SceneNode node)
	{
		((Enemy)node).chase();
		return;
	}// end function

}
