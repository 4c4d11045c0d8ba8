/**
 * Holds a list of names together with a team index.
 */
public final class TeamInfo
{
	String[] names = null;
	int teamIndex = 0;

	public static final TeamInfo create(String[] names, int teamIndex)
	{
		return new TeamInfo(names, teamIndex);
	}// end function

	private TeamInfo(String[] names, int teamIndex)
	{
		this.names = names;
		this.teamIndex = teamIndex;
		return;
	}// end function

}
