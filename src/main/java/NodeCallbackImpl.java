/**
 * Flips the target node's visibility on each step.
 */
final class NodeCallbackImpl implements NodeAction
{
    public final void step(SceneNode target)
    {
        target.visible = !target.visible;
    }
}
