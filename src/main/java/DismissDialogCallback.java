/**
 * Action that, when run, calls startIdlePitch on the Dialog found for its owner's parent screen.
 */
final class DismissDialogCallback implements Action
{// implements Action
	private final HitCounterListener owner;

	DismissDialogCallback(HitCounterListener owner)
	{
		this.owner = owner;
		return;
	}// end function

	public final void run ()
	{
		Dialog.forParent(HitCounterListener.getParentScreen(this.owner)).startIdlePitch();
		return;
	}// end function

}
