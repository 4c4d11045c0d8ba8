/**
 * Starts the next pitch on the batting screen.
 */
final class NextPitchAction implements Action
{
	/**
	 * Keeps the screen so the next pitch starts on the screen that queued it.
	 */
	private final BatterScreen screen;

	NextPitchAction(BatterScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		this.screen.startIdlePitch();
	}
}
