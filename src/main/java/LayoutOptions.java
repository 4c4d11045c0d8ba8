/**
* Bundles layout options.
* 
*/
public final class LayoutOptions 
{
	///// Attributes
	///////////////////////
	// Public Instance Attributes
	/** Spacing between elements */
	public int		spacing = 10;
	/** Padding at outer edge */
	public int		margin = 30;
	/** Separator character */
	public char		separator = '.';
	/** Turns on/off layout */
	public boolean	enabled = true;
}
