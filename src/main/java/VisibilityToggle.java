/**
 * Flips the visibility of the node it is called with on each call.
 */
final class VisibilityToggle implements NodeCallback {
    public final void call(Node node) {
        node.visible = !node.visible;
    }
}
