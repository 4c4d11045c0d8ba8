/**
 * An Action that replaces the current scene with a new GameEvent when run.
 */
final class ReturnToMenuListener implements Action {
    public final void run() {
        Director.getInstance().replaceScene(new GameEvent());
    }
}
