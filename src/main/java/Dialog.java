/**
 * Pitches on the batting screen: the ball goes from the pitcher (layout tag 2) to the batter
 * (layout tag 1). lastPitchTime is when it arrives; an unhit ball then counts a strike.
 */
final class Dialog implements Action
{
	/** How long a pitch takes to reach the batter, in ms. */
	static final int PITCH_TIME = 1000;
	private final BatterScreen screen;

	Dialog(BatterScreen screen)
	{
		this.screen = screen;
	}

	static BatterScreen forParent(Dialog dialog)
	{
		return dialog.screen;
	}

	public final void run()
	{
		Point from = this.screen.pitcherSprite.getWorldPosition();
		// Clears earlier actions so a previous pitch's move cannot still be running.
		this.screen.ballSprite.removeAllActions();
		this.screen.ballSprite.setPositionXY(from.x, from.y);
		Point to = this.screen.batterSprite.getWorldPosition();
		this.screen.ballSprite.visible = true;
		// The arrival time, now plus 1000 ms.
		this.screen.lastPitchTime = System.currentTimeMillis() + PITCH_TIME;
		// The ball moves for PITCH_TIME, then HitCounterListener runs on it.
		this.screen.ballSprite.addAction(SequenceAction.create(new TimedAction[]
		{
			MoveAction.create(Point.create(to.x, to.y), PITCH_TIME),
			NodeCallbackAction.create(new HitCounterListener(this))
		}));
	}
}
