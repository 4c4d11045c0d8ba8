/**
 * One frame of a texture: the whole image, or a rectangle of a sprite sheet.
 */
public final class SpriteFrames
{
	public Texture2D texture2d = null;
	/** Where the frame sits inside its untrimmed size; frames here are never trimmed. */
	public Point trimOffset = Point.zero();
	/** The untrimmed size, which anchors are measured on. */
	public Point trimSize = null;
	public Frame frame = null;

	/**
	 * size holds the frame's width and height, origin its x and y in the sheet (see
	 * TextureSprite.draw), bounds its height.
	 */
	public static final class Frame
	{
		public Point size = null;
		public Point origin = null;
		public Bounds bounds = new Bounds();
	}

	public static final class Bounds
	{
		public int height = 0;
	}

	public SpriteFrames(Texture2D texture2d, int x, int y, int width, int height)
	{
		this.texture2d = texture2d;
		// The untrimmed size equals the frame size because frames are not trimmed.
		this.trimSize = Point.create(width, height);
		this.frame = new Frame();
		this.frame.size = Point.create(width, height);
		// The position in the sheet. It is 0, 0 for a whole image from AssetLoader.load.
		this.frame.origin = Point.create(x, y);
		// Same as the frame height.
		this.frame.bounds.height = height;
	}
}
