/**
 * Counts a strike on the hidden node. Three strikes make an out, and three outs end the game.
 */
final class HitCounterListener implements NodeAction {
    private final Dialog parentScreen;

    HitCounterListener(Dialog owner) {
        this.parentScreen = owner;
    }

    public final void execute(SceneNode node) {
        node.visible = false;
        GameState.counts.strikes++;
        if (GameState.counts.strikes >= 3) {
            GameState.counts.outs++;
            GameState.counts.strikes = 0;
        }

        if (GameState.counts.outs >= 3) {
            Director.getInstance().sendEvent(new GameOverEvent());
        } else if (((BatterScreen) GameState.batterScreen).getChildByTag(500) == null) {
            ((BatterScreen) GameState.batterScreen).addAction(SequenceAction.create(new TimedAction[]{
                DelayAction.delayOf(600),
                VoidCallbackAction.create(new DismissDialogCallback(this))
            }));
        }

        GameState.refreshDisplay();
    }

    static Dialog getParentScreen(HitCounterListener listener) {
        return listener.parentScreen;
    }
}
