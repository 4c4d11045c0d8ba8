/**
 * Action that switches to the result scene.
 */
final class ShowResultCallback implements Action
{// implements Action

	ShowResultCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Director.getInstance().replaceScene(new LanguageMenu());
		return;
	}// end function

}
