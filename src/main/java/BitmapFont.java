import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
* Loads, caches and measures bitmap fonts exported by BMFont.
* Use BitmapFont.load() to load a font file; loaded fonts are cached by name.
* 
*/
public final class BitmapFont 
{
	//// Attributes
	/////////////////////
	// Public Instance Attributes
	/** Two packed entries per character: x, y, width, height and x offset, y offset, x advance */
	public int[] metrics = null;
	/** texture image; only 1 page supported at this time */
	public Image pageImage = null;
	///////////////////////
	// Private Static Attributes
	/** BitmapFont cache */
	private static Hashtable fontCache = new Hashtable(3);
	/** String buffer used by readLine */
	private static final StringBuffer lineBuffer = new StringBuffer(64);
	
	//// Methods
	/////////////////////
	// Construction / Destruction Methods
	/**
	* Creates a new font from a page texture and its character metrics
	* @param page Texture name of the font page
	* @param metrics Packed character metrics
	*/
	private BitmapFont(String page, int[] metrics)
	{
		this.metrics = metrics;
		
		pageImage = TextureCache.getInstance().getTexture(page).image;
	}
	
	public static final void clearCache()
	{
		fontCache.clear();
	}
	
	/** 
	* Loads a text file that's exported from BMFont and creates a BitmapFont
	* @note Automatically caches the font and when using a font, reloading will give you the cached
	* version of the font. Must call BitmapFont.unload(name) to delete the fnt.
	* @param Name
	* @return BitmapFont
	*/
	public static final BitmapFont load(String name)
	{
		if(!fontCache.containsKey(name))
		{
			String page = "";
			String data = null;
			int[] metrics = new int[512];
			Vector tokens = new Vector(2, 1);
			boolean done = false;
			int ascii = 0, x = 0, y = 0, width = 0, height = 0, ox = 0, oy = 0, xadvance = 0;
			/** stream used to read fnt file */
			java.io.InputStream fontFile;
			Vector fields = new Vector(10, 2);
			String tokenTag;
			
			fontFile = Debug.app.getClass().getResourceAsStream("/" + name);
			
			while(!done)
			{
				try
				{
					data = readLine(fontFile);
					// readLine returns "" both at end of stream and for a blank line, so a blank
					// line also ends parsing.
					if(data.length() == 0)
					{
						break;
					}
				}
				catch(Exception e)
				{
					/** End of file */
					break;
				}
				
				Debug.split(data, " ", fields);
					
				tokenTag = (String)fields.elementAt(0);
					
				if(tokenTag.equals("char"))
				{
					// Fields are read by position, not by key, in the order id, x, y, width,
					// height, xoffset, yoffset, xadvance.
					Debug.split((String)fields.elementAt(1), "=", tokens);
					ascii = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(2), "=", tokens);
					x = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(3), "=", tokens);
					y = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(4), "=", tokens);
					width = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(5), "=", tokens);
					height = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(6), "=", tokens);
					ox = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(7), "=", tokens);
					oy = Integer.parseInt((String)tokens.elementAt(1));
					
					Debug.split((String)fields.elementAt(8), "=", tokens);
					xadvance = Integer.parseInt((String)tokens.elementAt(1));
					
					// Packs four 8-bit fields, x in the top byte down to height in the lowest.
					// Each must fit 0..255 or it spills into its neighbour. For example, x=10,
					// y=20, width=8, height=12 packs to 0x0A14080C. Codes above 255 have no
					// slot in the table and are left out.
					if(ascii < 256)
					{
						metrics[ascii << 1] = x << 24 | y << 16 | width << 8 | height;
						// The x offset is read back with a signed shift, so a negative offset
						// survives. The y offset and x advance are read back as unsigned bytes.
						metrics[(ascii << 1) + 1] = ox << 24 | (oy & 255) << 16 | xadvance << 8;
					}
				}
				else if(tokenTag.equals("kernings") || tokenTag.equals("kerning"))
				{
					// Kerning pairs are never loaded.
					done = true;
				}
				else if(tokenTag.equals("chars"))
				{
					/** Not used */
				}
				else if(tokenTag.equals("page"))
				{
					/** Texture name of the page */
					Debug.split((String)fields.elementAt(2), "=", tokens);
					page = Debug.replace((String)tokens.elementAt(1), "\"", "");
				}
			}
			
			try
			{
				fontFile.close();
			}
			catch(Exception e)
			{
			}
			tokens.removeAllElements();
			BitmapFont font = new BitmapFont(page, metrics);
			
			// Later loads of this name return this instance until unload or clearCache.
			fontCache.put(name, font);
		}
			
		return (BitmapFont)fontCache.get(name);
	}
	
	public static final void unload(String name)
	{
		if(fontCache.containsKey(name))
		{
			fontCache.remove(name);
		}
	}
	
	public final int measureWidth(String text) {
		int xadvance = 0;
		int xOffset = 0;
		int offsets = 0;
		int width = 0;
		int ascii = 0;

		int x = 0;
		int maxWidth = 0;
		int fontWidth = 0;
		
		for(int b = 0; b < text.length(); b++) {
				ascii = text.charAt(b) << 1;

				if ((ascii >> 1) == '\n') {
						// Starts the next line at minus the newline glyph's advance, which the
						// advance added below cancels back to 0. If the newline has no metrics,
						// the entry is 0 anyway.
						x = -((metrics[ascii + 1] >> 8) & 255);
				}
				
				if (ascii < metrics.length - 1 ) {
					// A character absent from the file, or whose first entry packs to 0, adds
					// neither width nor advance.
					if(metrics[ascii] != 0) {
						offsets = metrics[ascii + 1];
						width = metrics[ascii];

						width = (width >> 8) & 255;
						xOffset = offsets >> 24;
						xadvance = (offsets >> 8) & 255;

						// Width is the rightmost glyph edge, not the sum of advances. A glyph with
						// x offset 1 and width 8 placed at x=9 reaches 18.
						fontWidth = x + xOffset + width;

						if (maxWidth < fontWidth) {
								maxWidth = fontWidth;
						}

						x += xadvance;
					}
				}
		}
		
		return maxWidth;
	}
	
	static int countLines(String s)
	{
		if(s == null || s.length() == 0)
		{
			return 0;
		}
		int lines = 1;
		int index = 0;
		int strLen = s.length();
		
		char c;
		while(index < strLen)
		{
			c = s.charAt(index);
			if(c == '\r')
			{
				++lines;
				// "\r\n" counts as one break. A trailing break adds a line, so "a\n" gives 2.
				if(index + 1 < strLen && s.charAt(index + 1) == '\n')
				{
					++index;
				}
			}
			else if(c == '\n')
			{
				++lines;
			}
			++index;
		}
		
		return lines;
	}
	
	public final int measureHeight(String text) {
		int yOffset = 0;
		int height = 0;
		int yAdvance  = 0;
		int offsetHeight = 0;
		
		int y = 0;
		int maxHeight = 0;
		int fontHeight = 0;
		int ascii = 0;

		for(int b = 0; b < text.length(); b++) {
				ascii = text.charAt(b) << 1;

				if ((ascii >> 1) == '\n') {
						yAdvance = metrics[ascii];

						offsetHeight = metrics[ascii + 1];
						yAdvance = yAdvance & 255;
						offsetHeight = (offsetHeight >> 16) & 255;

						// A newline moves down by the newline glyph's height plus its y offset.
						y += offsetHeight + yAdvance;
				}else if ((ascii >> 1) == ' ') {
						/** Don't measure space */
				}else if (ascii < metrics.length - 1) {	//height calculation
					if(metrics[ascii] != 0) {
						height = metrics[ascii];
						yOffset = metrics[ascii + 1];	

						height = height & 255;
						yOffset = (yOffset >> 16) & 255;

						fontHeight = yOffset + y + height;

						if (maxHeight < fontHeight) {
								maxHeight = fontHeight;
						}
					}
				}
		}
		
		return maxHeight;
	}
	
	///////////////////////
	// Private Static Methods
	/** 
	* Reads a line from the specified stream into the buffer and returns it
	* @param The InputStream used to read the file
	* @return String 
	*/
	private static final String readLine(java.io.InputStream inputStream)
	{
		byte[] b = new byte[1];
		lineBuffer.delete(0, lineBuffer.length() );
		
		try
		{
			while(inputStream.read(b) != -1)
			{
				if(b[0] == '\n')
				{
					break;
				}
				if(b[0] != '\r')
				{
					// Each byte becomes one char, and carriage returns are dropped.
					lineBuffer.append((char)b[0]);
				}
			}
		}
		catch(Exception e)
		{
			/** Unhandled exception */
		}
		return lineBuffer.toString();
	}				
}
