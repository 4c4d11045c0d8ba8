/**
 * Implements NodeAction with a step that does nothing.
 */
final class NoOpUpdateListener implements NodeAction {
	public final void step(SceneNode child) {}
}
