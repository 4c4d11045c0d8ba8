/**
 * Flips the visibility of the node it is stepped on, on every call.
 */
final class ToggleSelectionListener implements NodeAction {
    public final void step(SceneNode node) {
        node.visible = !node.visible;
    }
}
