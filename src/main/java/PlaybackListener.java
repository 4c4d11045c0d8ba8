import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Remembers which sound a player holds, and starts a looping player again when it ends.
 */
public final class PlaybackListener implements PlayerListener
{
	public String name = null;
	public boolean loop = false;

	public final void playerUpdate(Player player, String event, Object eventData)
	{
		// Only END_OF_MEDIA restarts the player, and only while loop is set.
		if (this.loop && PlayerListener.END_OF_MEDIA.equals(event))
		{
			try
			{
				player.start();
			}
			catch (Exception e)
			{
				// A failed restart is logged, not thrown.
				Debug.log("PlaybackListener: cannot restart " + this.name + " : " + e.toString());
			}
		}
	}
}
