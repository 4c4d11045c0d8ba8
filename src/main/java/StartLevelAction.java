/**
 * Opens team selection once the innings are chosen.
 */
final class StartLevelAction implements Action
{
	public final void run()
	{
		// Replaced rather than pushed, so the innings screen is dropped.
		Director.getInstance().replaceScene(new RestartScene());
	}
}
