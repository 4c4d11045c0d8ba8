/**
 * Listener that ignores every update.
 */
final class NoOpUpdateListener implements NodeAction {
	public final void update(SceneNode child) {}
}
