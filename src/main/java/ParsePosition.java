/**
 * Where in the input a parse failed; ParseException prints it.
 */
public final class ParsePosition
{
	/**
	 * Set only at construction, so a position never changes.
	 */
	private int position = 0;

	public ParsePosition(int position)
	{
		this.position = position;
	}

	public final int getPosition()
	{
		return this.position;
	}
}
