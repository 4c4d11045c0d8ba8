/**
 * Action that switches to the options scene.
 */
final class ShowOptionsCallback implements Action
{// implements Action

	ShowOptionsCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Director.getInstance().replaceScene(new OptionsScene());
		return;
	}// end function

}
