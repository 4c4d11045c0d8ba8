/**
 * Holds a boolean that can be changed, so several pieces of code can share one value.
 */
final class Flag
{
	boolean flag = false;

	public Flag(boolean flag)
	{
		this.flag = flag;
		return;
	}// end function

}
