import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads images as single frames and sprite sheets described by a plist, keeping the sheet frames
 * by name until unloadAll.
 */
public final class AssetLoader
{
	private static AssetLoader instance = null;
	private Hashtable frames = new Hashtable(80);
	private Hashtable sheets = new Hashtable(2);

	public static final AssetLoader getInstance()
	{
		if (instance == null)
		{
			instance = new AssetLoader();
		}
		return instance;
	}

	/** The whole image as one frame. Never null; the image is null when it cannot be loaded. */
	public static final SpriteFrames load(String name)
	{
		Texture2D texture = TextureCache.getInstance().getTexture(name);
		return new SpriteFrames(texture, 0, 0, texture.width, texture.height);
	}

	/** A frame of a loaded sheet, or null when no loaded sheet holds it. */
	public final SpriteFrames loadCached(String name)
	{
		return (SpriteFrames)this.frames.get(name);
	}

	/**
	 * Reads a plist whose frames are keys followed by "{{x,y},{w,h}}" strings, and whose
	 * textureFileName key names the sheet image. A sheet already loaded is not read again.
	 */
	public final void loadSheet(String plist)
	{
		// Keyed by plist name, so a repeat call does nothing until unloadAll.
		if (this.sheets.containsKey(plist))
		{
			return;
		}
		String text = AssetLoader.readText(plist);
		if (text == null)
		{
			Debug.log("AssetLoader: cannot read " + plist);
			return;
		}
		Hashtable rects = new Hashtable(80);
		String image = null;
		String key = null;
		int at = 0;
		// A key waits for the next string element. A later key replaces it, so keys whose values
		// are not strings are dropped.
		while ((at = text.indexOf('<', at)) >= 0)
		{
			if (text.startsWith("<key>", at))
			{
				key = AssetLoader.elementText(text, at);
			}
			else if (text.startsWith("<string>", at) && key != null)
			{
				String value = AssetLoader.elementText(text, at);
				if (key.equals("textureFileName"))
				{
					image = value;
				}
				else if (value.startsWith("{{"))
				{
					// Only rectangle strings are kept, for example "{{0,0},{32,48}}".
					rects.put(key, value);
				}
				// Cleared so that one key takes only one string.
				key = null;
			}
			// Steps past this '<' so the next search finds the following tag.
			at++;
		}
		if (image == null)
		{
			Debug.log("AssetLoader: no textureFileName in " + plist);
			return;
		}
		// Without a textureFileName the sheet is not recorded, so a later call reads it again.
		Texture2D texture = TextureCache.getInstance().getTexture(image);
		java.util.Enumeration names = rects.keys();
		java.util.Vector numbers = new java.util.Vector(4);
		while (names.hasMoreElements())
		{
			String name = (String)names.nextElement();
			// The numbers Vector is reused because split clears it. For example,
			// "{{10,20},{32,48}}" loses its braces to give "10,20,32,48", which reads as x 10, y
			// 20, w 32, h 48.
			Debug.split(Debug.replace(Debug.replace((String)rects.get(name), "{", ""), "}", ""), ",", numbers);
			this.frames.put(name, new SpriteFrames(texture,
					Integer.parseInt(((String)numbers.elementAt(0)).trim()), Integer.parseInt(((String)numbers.elementAt(1)).trim()),
					Integer.parseInt(((String)numbers.elementAt(2)).trim()), Integer.parseInt(((String)numbers.elementAt(3)).trim())));
		}
		// Recorded only after every frame is stored.
		this.sheets.put(plist, image);
	}

	/**
	 * Clears both tables, so any sheet can be read again.
	 */
	public final void unloadAll()
	{
		this.frames.clear();
		this.sheets.clear();
	}

	/** The text between the tag that starts at from and the next tag. */
	private static String elementText(String text, int from)
	{
		// For example, "<key>ball.png</key>" gives "ball.png".
		int open = text.indexOf('>', from) + 1;
		return text.substring(open, text.indexOf('<', open)).trim();
	}

	private static String readText(String name)
	{
		try
		{
			// The leading "/" makes the name relative to the root of the jar.
			InputStream in = Debug.app.getClass().getResourceAsStream("/" + name);
			if (in == null)
			{
				return null;
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8. Any exception gives null, which loadSheet logs.
			return new String(out.toByteArray(), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
