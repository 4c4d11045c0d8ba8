/**
 * The play in the field is over: back to the at-bat screen, then the next half at three outs, or
 * the next pitch.
 */
final class IdleCallback implements Action
{
	public final void run()
	{
		// Popped first so the at-bat screen is current again when it is replaced or pitches again.
		Director.getInstance().popScene();
		if (GameState.battingStats.outs >= 3)
		{
			Director.getInstance().replaceScene(new NewGameScene());
		}
		else if (GameState.gameScene instanceof BatterScreen)
		{
			((BatterScreen)GameState.gameScene).startIdlePitch();
		}
		else
		{
			((PitcherScreen)GameState.gameScene).resetThrowSelector();
		}
	}
}
