/**
 * Casts the target node to Enemy and calls its onCollected handler.
 */
final class CollectCallback implements NodeAction
{
    public final void step(SceneNode target)
    {
        ((Enemy)target).onCollected();
    }

}
