/**
 * Inverts the node's visible flag each time step runs.
 */
final class VisibilityToggle implements NodeAction {
    public final void step(SceneNode node) {
        node.visible = !node.visible;
    }
}
