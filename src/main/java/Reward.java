/**
 * Takes a runner who has scored off the field once it has walked off.
 */
final class Reward implements NodeAction
{
	public final void step(SceneNode runner)
	{
		// The runner must be an Enemy. Any other node throws ClassCastException.
		StadiumScene.removePiece((Enemy)runner);
	}
}
