/**
 * Shows each frame name of a TeamInfo for frameTime ms on the TextureSprite it steps: a sheet
 * frame when a loaded sheet holds the name, else the image file. Done after the last frame;
 * stepped again after that, it starts over.
 */
public final class Animation extends TimedAction
{
	private TeamInfo frames = null;
	private boolean restoreOriginalFrame = false;
	private SpriteFrames originalFrame = null;
	private long runStart = -1;
	private int shown = -1;

	public static final Animation create(TeamInfo frames, boolean restoreOriginalFrame)
	{
		return new Animation(frames, restoreOriginalFrame);
	}

	private Animation(TeamInfo frames, boolean restoreOriginalFrame)
	{
		this.frames = frames;
		this.restoreOriginalFrame = restoreOriginalFrame;
		// The long cast keeps the product from overflowing int. For example, 4 frames at 100 ms
		// give 400 ms.
		this.duration = (long)frames.names.length * frames.frameTime;
	}

	final void step(SceneNode node)
	{
		TextureSprite sprite = (TextureSprite)node;
		if (this.done)
		{
			this.done = false;
			this.startTime = System.currentTimeMillis();
		}
		// A new start time, set here or by a sequence, begins a new run.
		if (this.startTime != this.runStart)
		{
			this.runStart = this.startTime;
			this.shown = -1;
			// Kept at the start of each run so restoreOriginalFrame can put it back after the last
			// frame.
			this.originalFrame = sprite.texture;
		}
		// For example, 250 ms elapsed at a frameTime of 100 gives frame 2.
		int index = (int)((System.currentTimeMillis() - this.startTime) / this.frames.frameTime);
		if (index >= this.frames.names.length)
		{
			this.done = true;
			if (this.restoreOriginalFrame)
			{
				sprite.texture = this.originalFrame;
			}
			return;
		}
		// Looks a frame up only when the index changes, not on every step.
		if (index != this.shown)
		{
			this.shown = index;
			SpriteFrames frame = AssetLoader.getInstance().loadCached(this.frames.names[index]);
			sprite.texture = frame != null ? frame : AssetLoader.load(this.frames.names[index]);
		}
	}
}
