/**
 * Action that switches to the help screen.
 */
final class ShowHelpCallback implements Action
{// implements Action

	ShowHelpCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Director.getInstance().replaceScene(new HelpScreen());
		return;
	}// end function

}
