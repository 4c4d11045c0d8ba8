/**
 * Replaces the scene with the level select screen.
 */
final class RestartLevelCallback implements Action
{// implements Action

	RestartLevelCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Director.getInstance().replaceScene(new LevelSelectScreen());
		return;
	}// end function

}
