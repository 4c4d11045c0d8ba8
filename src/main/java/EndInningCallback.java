/**
 * When run, starts the next pitch on the given pitcher screen.
 */
final class EndInningCallback implements Action
{
    private final PitcherScreen game;

    EndInningCallback(PitcherScreen game)
    {
        this.game = game;
    }

    public final void run()
    {
        this.game.startPitch();    
    }
}
