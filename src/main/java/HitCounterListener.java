/**
 * Counts a strike: hides the node, turns three strikes into an out with strikes reset, and
 * refreshes the HUD. At three outs it switches to NewGameScene. Otherwise, if the game scene has
 * no child tagged 500, it runs DismissDialogCallback after 600 ms. getParentScreen exposes the
 * owner.
 */
final class HitCounterListener implements NodeAction {
    private final Dialog parentScreen;

    HitCounterListener(Dialog owner) {
        this.parentScreen = owner;
    }

    public final void step(SceneNode node) {
        node.visible = false;
        GameState.battingStats.strikes++;
        if (GameState.battingStats.strikes >= 3) {
            GameState.battingStats.outs++;
            GameState.battingStats.strikes = 0;
        }
        GameState.updateHud();

        if (GameState.battingStats.outs >= 3) {
            Director.getInstance().replaceScene(new NewGameScene());
        } else if (GameState.gameScene.getChildByTag(500) == null) {
            GameState.gameScene.addAction(SequenceAction.create(new TimedAction[]{
                DelayAction.delayOf(600),
                VoidCallbackAction.create(new DismissDialogCallback(this))
            }));
        }
    }

    static Dialog getParentScreen(HitCounterListener listener) {
        return listener.parentScreen;
    }
}
