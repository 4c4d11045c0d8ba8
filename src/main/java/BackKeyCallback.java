/**
 * Forwards a soft-right key release to the given layer when run.
 */
final class BackKeyCallback implements Action
{
    private final Layer game;

    BackKeyCallback(Layer game)
    {
        this.game = game;
    }

    public final void run()
    {
        this.game.onKeyUp(InputHandler.softRightKey);    
    }
}
