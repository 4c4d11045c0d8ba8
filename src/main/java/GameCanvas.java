/**
 * Runs when a pitch reaches home on the pitching screen: the batter swings, and hits when the aim
 * marker is within half the target's radius of its centre; otherwise it is a strike.
 */
final class GameCanvas implements Action
{
	private final PitcherScreen screen;

	GameCanvas(PitcherScreen screen)
	{
		this.screen = screen;
	}

	static PitcherScreen getCurrent(GameCanvas canvas)
	{
		return canvas.screen;
	}

	public final void run()
	{
		// The true flag puts the batter's own frame back after the swing.
		this.screen.batterSprite.addAction(Animation.create(this.screen.batterFrames, true));
		Point aim = this.screen.targetArea.getChildByTag(9).position;
		// A quarter of the target's width is half its radius. For example, a width of 64 gives 16.
		int reach = this.screen.targetArea.normalSprite.texture.texture2d.width / 4;
		// Squares are compared, so no root is needed. For example, aim (10, 10) against reach 16
		// gives 200 < 256, a hit.
		if (aim.x * aim.x + aim.y * aim.y < reach * reach)
		{
			AudioManager.getInstance().playEffect("hit.mid");
			new BallArrivalAction().step(this.screen.ballSprite);
			return;
		}
		this.screen.ballSprite.visible = false;
		GameState.battingStats.strikes++;
		// A third strike is an out and resets the strikes.
		if (GameState.battingStats.strikes >= 3)
		{
			GameState.battingStats.outs++;
			GameState.battingStats.strikes = 0;
		}
		GameState.updateHud();
		// Three outs end the half before any next-pitch delay is queued.
		if (GameState.battingStats.outs >= 3)
		{
			Director.getInstance().replaceScene(new NewGameScene());
			return;
		}
		this.screen.addAction(SequenceAction.create(new TimedAction[]
		{
			DelayAction.delayOf(600),
			VoidCallbackAction.create(new CanvasAction(this))
		}));
	}
}
