/**
 * Action that exits the application through Debug.
 */
final class ExitGameCallback implements Action
{// implements Action

	ExitGameCallback()
	{
		return;
	}// end function

	public final void run ()
	{
		Debug.exit();
		return;
	}// end function

}
