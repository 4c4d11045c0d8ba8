/*
 * A single shared object plays short sound effects and one music track through MIDP media Players.
 * Effect players are loaded on first use by preload and cached by resource path, each with a
 * PlaybackListener stored under the same key. Music uses a separate player held in musicPlayer,
 * with currentPath naming the loaded resource. playingPlayer and playingListener record the last
 * player started, so that under debug flag 64 a new sound first closes or rewinds the one still
 * running. Muting releases the music and makes every play call return early; pause stops every
 * player and remembers whether music was running, so that resume can restart it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class AudioManager
{
    /**
     * Cached effect players keyed by resource path; each key also has a listener in listeners, and
     * every add or remove in this class touches both tables together.
     */
    private Hashtable players = null;
    private Hashtable listeners = null;
    /**
     * Path of the loaded music, or empty when no music player exists; playMusic reloads whenever
     * the requested path differs from this.
     */
    private String currentPath = "";
    private Player musicPlayer = null;
    private PlaybackListener musicListener = null;
    /**
     * Last player started by playInternal or playMusic; it may be the same object as musicPlayer,
     * and it is always changed together with playingListener.
     */
    private Player playingPlayer = null;
    private PlaybackListener playingListener = null;
    private boolean muted = false;
    /**
     * Set by pause only when music was running; resume clears it and then restarts the music.
     */
    private boolean resumeAfterPause = false;
    private static AudioManager instance = null;

    /**
     * Creates the instance lazily on the first call, without synchronization, and returns that one
     * instance on every later call.
     */
    public static final AudioManager getInstance()
    {
        if (instance == null)
        {
            instance = new AudioManager();
        }
        return instance;
    }

    private AudioManager()
    {
        this.players = new Hashtable(3);
        this.listeners = new Hashtable(3);
        return;
    }

    /**
     * Muting releases the music player at once, but cached effects stay loaded; unmuting does not
     * restart the music.
     */
    public final void setMuted(boolean muted)
    {
        this.muted = muted;
        if (muted)
        {
            this.releaseMusic();
        }
        return;
    }

    public final boolean isMuted()
    {
        return this.muted;
    }

    public final void playEffect(String path)
    {
        // Passes true as the loop argument when debug flag 256 is set or the platform string
        // contains "BlackBerry"; otherwise it passes false.
        if ((Debug.flags & 256) != 0 || Director.getInstance().platform.indexOf("BlackBerry") != -1)
        {
        	playInternal(path, true);
        	return;
        }
    	playInternal(path, false);
    	return;
    }

    private void playInternal(String path, boolean loop)
    {
        if (this.muted)
        {
            return;
        }
        try
        {
            // With debug flag 64, only one sound plays at a time: a still-running player is stopped
            // first.
            if ((Debug.flags & 64) != 0 && this.playingPlayer != null && this.playingPlayer.getState() == Player.STARTED)
            {
                // True when the running player belongs to a different path from the one requested.
                boolean otherSound = !path.equals(this.playingListener.name);
                // An effect player for another path is closed and dropped from the cache. The same
                // path is stopped and rewound so it can be reused, and if rewinding fails it is
                // closed and dropped as well, so preload below rebuilds it.
                if (this.playingPlayer != this.musicPlayer)
                {
                    if (otherSound)
                    {
                        try
                        {
                            this.playingPlayer.removePlayerListener(this.playingListener);
                            this.playingPlayer.stop();
                            this.playingPlayer.close();
                        }
                        catch (MediaException ex)
                        {
                        }
                        this.players.remove(this.playingListener.name);
                        this.listeners.remove(this.playingListener.name);
                    }
                    else
                    {
                        try
                        {
                            this.playingPlayer.stop();
                            this.playingPlayer.setMediaTime(0);
                        }
                        catch (MediaException ex)
                        {
                            this.playingPlayer.removePlayerListener(this.playingListener);
                            this.playingPlayer.close();
                            this.players.remove(this.playingListener.name);
                            this.listeners.remove(this.playingListener.name);
                        }
                    }
                }
                else
                {
                    // When the running player is the music, it is closed and musicPlayer and
                    // currentPath are cleared, so the next playMusic loads the track again from
                    // the resource.
                    this.playingPlayer.removePlayerListener(this.playingListener);
                    this.playingPlayer.stop();
                    this.playingPlayer.close();
                    this.musicPlayer = null;
                    this.currentPath = "";
                }
                this.playingListener = null;
                this.playingPlayer = null;
            }
            Player player = null;
            // If preload cannot load the path, both lookups return null and the next dereference
            // throws; the outer catch logs that, and nothing plays.
            if ((player = (Player)this.players.get(path)) == null)
            {
                player = this.preload(path);
            }
            PlaybackListener listener = (PlaybackListener)this.listeners.get(path);
            listener.loop = loop;
            // Under MIDP, realize returns at once for a player that is already prefetched, so a
            // cached effect is not realized a second time.
            if (player.getState() != Player.REALIZED)
            {
                player.realize();
            }
            try
            {
                // Rewinding makes a reused effect start from the beginning; a player that cannot
                // seek throws here, and the error is ignored.
                player.setMediaTime(0);
            }
            catch (MediaException ex)
            {
            }
            player.start();
            this.playingPlayer = player;
            this.playingListener = listener;
        }
        catch (Exception e)
        {
            Debug.log("Exception: " + e.toString());
        }
        return;
    }

    /**
     * Closes and forgets the cached effect for path; an unknown path does nothing, and errors on
     * close are ignored while both cache entries are still removed.
     */
    public final void unloadEffect(String path)
    {
        if (this.players.containsKey(path))
        {
            try
            {
                Player player = null;
                (player = (Player)this.players.get(path)).removePlayerListener((PlayerListener)this.listeners.get(path));
                player.close();
            }
            catch (Exception ex)
            {
            }
            this.players.remove(path);
            this.listeners.remove(path);
        }
        return;
    }

    /**
     * Returns the cached player for path, loading and prefetching it first if needed. The MIME
     * type comes from the extension: "hit.mid" gives audio/midi and "hit.wav" gives audio/x-wav.
     * If loading fails nothing is cached, and the final lookup returns null.
     */
    private Player preload(String path)
    {
        if (!this.players.containsKey(path))
        {
            Debug.log("preload" + path);
            Player player = null;
            try
            {
            	// The leading "/" looks up the path from the root of the application's resources.
            	InputStream stream = this.getClass().getResourceAsStream("/" + path);
            	player = Manager.createPlayer(stream, path.endsWith("mid") ? ("audio/midi") : ("audio/x-wav"));
                player.prefetch();
                PlaybackListener listener = null;
                (listener = new PlaybackListener()).name = path;
                player.addPlayerListener(listener);
                this.players.put(path, player);
                this.listeners.put(path, listener);
            }
            catch (IOException e)
            {
                Debug.log("SimpleAudioEngine: IOException when loading " + path + " : " + e.toString());
            }
            catch (MediaException e)
            {
                Debug.log("SimpleAudioEngine: MediaException when loading " + path + " : " + e.toString());
                // a player that failed to prefetch is not cached, so it is closed here
                if (player != null)
                {
                    player.close();
                }
            }
        }
        return (Player)this.players.get(path);
    }

    /**
     * Stops the current music, under flag 64 also closes whatever else is running, then reuses or
     * reloads musicPlayer, sets it to loop without end and starts it. A muted manager does
     * nothing.
     */
    public final void playMusic(String path)
    {
        if (this.muted)
        {
            return;
        }
        // The music is only stopped, not released, so the same path can be restarted below without
        // loading it again.
        this.stopMusic();
        if ((Debug.flags & 64) != 0 && this.playingPlayer != null && this.playingPlayer.getState() == Player.STARTED)
        {
            if (this.playingPlayer != this.musicPlayer)
            {
                try
                {
                    this.playingPlayer.removePlayerListener(this.playingListener);
                    this.playingPlayer.stop();
                    this.playingPlayer.close();
                }
                catch (MediaException ex)
                {
                }
                // The closed effect is removed from the cache, so the next playInternal for it
                // goes through preload again.
                this.players.remove(this.playingListener.name);
                this.listeners.remove(this.playingListener.name);
            }
            else
            {
                try
                {
                    this.playingPlayer.removePlayerListener(this.playingListener);
                    this.playingPlayer.stop();
                    this.playingPlayer.close();
                }
                catch (MediaException ex)
                {
                }
            }
            this.playingListener = null;
            this.playingPlayer = null;
        }
        try
        {
        	// A new path replaces the music player; the same path reuses it.
        	if (!this.currentPath.equals(path))
            {
                // currentPath is set only after a successful load, so a failed load leaves it
                // empty and the next call tries again.
                this.releaseMusic();
                try
                {
                    InputStream stream = this.getClass().getResourceAsStream("/" + path);
                    this.musicPlayer = Manager.createPlayer(stream, path.endsWith("mid") ? ("audio/midi") : ("audio/x-wav"));
                    this.musicPlayer.prefetch();
                    this.musicListener = new PlaybackListener();
                    this.musicListener.name = path;
                    this.musicPlayer.addPlayerListener(this.musicListener);
                    this.currentPath = path;
                }
                catch (IOException e)
                {
                    Debug.log("SimpleAudioEngine: IOException when loading " + path + " : " + e.toString());
                }
                catch (MediaException e)
                {
                    Debug.log("SimpleAudioEngine: MediaException when loading " + path + " : " + e.toString());
                }
            }
            // If the load failed, this throws NullPointerException, which the catch below logs.
            this.musicListener.loop = true;
            // A stopped music player stays PREFETCHED, so this branch and its rewind are skipped,
            // and start continues from where the player stopped; this is how resume continues a
            // paused track.
            if (this.musicPlayer.getState() != Player.REALIZED)
            {
                this.musicPlayer.realize();
                try
                {
                    this.musicPlayer.setMediaTime(0);
                }
                catch (MediaException ex)
                {
                }
            }
            // Under MIDP a loop count of -1 repeats playback without end.
            this.musicPlayer.setLoopCount(-1);
            this.musicPlayer.start();
            this.playingPlayer = this.musicPlayer;
            this.playingListener = this.musicListener;
        }
        catch (Exception e)
        {
            Debug.log(e.getMessage());
        }
        return;
    }

    public final void playBackgroundMusic(String path)
    {
        this.playMusic(path);
        return;
    }

    /**
     * Stops the music but keeps it loaded; any error is ignored.
     */
    private void stopMusic()
    {
        try
        {
            if (this.musicPlayer != null)
            {
                this.musicPlayer.stop();
            }
        }
        catch (Exception e)
        {
        }
        return;
    }

    /**
     * Releases the music completely: removes its listener, deallocates and closes it, clears
     * playingPlayer if it points to the music, resets the music fields and requests garbage
     * collection. With no music loaded it does nothing.
     */
    private void releaseMusic()
    {
        if (this.musicPlayer != null)
        {
            this.musicPlayer.removePlayerListener(this.musicListener);
            this.musicPlayer.deallocate();
            this.musicPlayer.close();
            if (this.playingPlayer == this.musicPlayer)
            {
                this.playingPlayer = null;
                this.playingListener = null;
            }
            this.musicPlayer = null;
            this.musicListener = null;
            this.currentPath = "";
            System.gc();
        }
        return;
    }

    /**
     * True only while the music player is STARTED; a stopped or released player gives false.
     */
    public final boolean isMusicPlaying()
    {
        if (this.musicPlayer != null && this.musicPlayer.getState() == Player.STARTED)
        {
            return true;
        }
        return false;
    }

    /**
     * Remembers whether the music was running, then stops it and every cached effect; all players
     * stay loaded.
     */
    final void pause()
    {
        Enumeration keys = null;
        Player player = null;
        if (this.musicPlayer != null && this.musicPlayer.getState() == Player.STARTED)
        {
            this.resumeAfterPause = true;
        }
        this.stopMusic();
        keys = this.players.keys();
        while (keys.hasMoreElements())
        {
            
            String key = keys.nextElement().toString();
            if (this.players.containsKey(key))
            {
                try
                {
                    player = (Player)this.players.get(key);
                    player.stop();
                }
                catch (MediaException ex)
                {
                }
            }
        }
        return;
    }

    /**
     * Restarts the music only if pause found it running, clearing the flag first; effects are not
     * resumed, and while muted playMusic returns at once.
     */
    final void resume()
    {
        if (this.resumeAfterPause)
        {
            this.resumeAfterPause = false;
            this.playMusic(this.currentPath);
        }
        return;
    }

    /**
     * Releases the music, closes every cached effect, empties both tables and clears the playing
     * references.
     */
    public final void releaseAll()
    {
        Enumeration keys = null;
        Player player = null;
        this.releaseMusic();
        keys = this.players.keys();
        while (keys.hasMoreElements())
        {
            
            String key = keys.nextElement().toString();
            try
            {
                (player = (Player)this.players.get(key)).removePlayerListener((PlayerListener)this.listeners.get(key));
                player.close();
            }
            catch (Exception ex)
            {
            }
            this.players.remove(key);
            this.listeners.remove(key);
        }
        System.gc();
        this.playingPlayer = null;
        this.playingListener = null;
        System.gc();
        return;
    }
}
