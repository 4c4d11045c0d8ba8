/**
 * When run, hides the throw selector and shows the target area.
 */
final class SwitchSidesCallback implements Action
{
    private final PitcherScreen game;

    SwitchSidesCallback(PitcherScreen game)
    {
        this.game = game;
    }

    public final void run()
    {
        this.game.throwSelector.visible = false;
        this.game.targetArea.visible = true;
    }
}
