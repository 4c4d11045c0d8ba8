/**
 * One team's record in the current match. The fielding team is active.
 */
public final class Owner
{
	public boolean blue = false;
	public boolean active = false;
	public int strikes = 0;
	public int outs = 0;
	public int runs = 0;
	public String assetPrefix = null;

	public Owner(boolean blue)
	{
		this.blue = blue;
		// The prefix is chosen once from the colour, for example "blue_".
		this.assetPrefix = blue ? "blue_" : "red_";
	}
}
