/**
 * When run, restarts the pitcher's idle loop, resets the ball to the spawn point, shows it and
 * moves it home over 500 before calling the screen's finish listener.
 */
final class NextInningCallback implements Action
{
    private final PitcherScreen game;

    NextInningCallback(PitcherScreen game)
    {
        this.game = game;
    }

    public final void run()
    {
        RepeatForeverAction repeat = RepeatForeverAction.wrapForever(Animation.create(this.game.pitcherIdleFrames, false));
        this.game.pitcherSprite.addAction(repeat);
        MoveAction move = MoveAction.create(this.game.homePoint, 500);
        this.game.ballSprite.setPosition(this.game.spawnPoint);
        this.game.ballSprite.addAction(SequenceAction.create(new TimedAction[]
        {
            move,
            VoidCallbackAction.create(this.game.finishListener)
        }));
        this.game.ballSprite.visible = true;
    }
}
