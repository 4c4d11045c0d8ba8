/**
 * Action that switches to the level select screen.
 */
final class ShowLevelSelectCallback implements Action
{// implements Action

	ShowLevelSelectCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Director.getInstance().replaceScene(new LevelSelectScreen());
		return;
	}// end function

}
