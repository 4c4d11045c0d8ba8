/**
 * Holds the frame names of an animation together with the time each frame shows, in ms.
 */
public final class TeamInfo
{
	String[] names = null;
	int frameTime = 0;

	public static final TeamInfo create(String[] names, int frameTime)
	{
		return new TeamInfo(names, frameTime);
	}// end function

	private TeamInfo(String[] names, int frameTime)
	{
		this.names = names;
		this.frameTime = frameTime;
		return;
	}// end function

}
