/*
 * Draws a string with a bitmap font atlas. setText measures the width, the line height and the
 * line count through BitmapFont. draw places the text block from the node's world position and
 * anchor, then copies each glyph out of the font's page image by clipping to the glyph's
 * rectangle. The scale and rotation setters only log a warning.
 */
import javax.microedition.lcdui.Graphics;

public final class BitmapLabel extends SceneNode
{
	String text = null;
	private BitmapFont font = null;
	int textWidth = 0;
	int textHeight = 0;
	private int lineCount = 0;

	public static final BitmapLabel create(String text, String fontPath)
	{
		return new BitmapLabel(text, fontPath);
	}// end function

	public BitmapLabel(String text, String fontPath)
	{
		if (fontPath != null)
		{
			this.font = BitmapFont.load(fontPath);
		}
		this.setText(text);
		return;
	}// end function

	public final void setText(String text)
	{
		// Measures again only when the text really changes; the comparison also handles null.
		boolean changed = this.text == null ? (text != null) : (!this.text.equals(text));
		if (changed)
		{
			this.textWidth = this.font.measureWidth(text);
			this.textHeight = this.font.measureHeight(text);
			this.text = text;
			this.lineCount = BitmapFont.countLines(text);
		}
		return;
	}// end function

	public final String getText()
	{
		// Concatenation returns a String even when text is still null, and in that case the result
		// is "null".
		return this.text + "";
	}// end function

	public final void setScaleXY(int scaleX, int scaleY)
	{
		Debug.log("WARINING: CCLabelBMFont does not support scale modification");
		return;
	}// end function

	public final void setRotation(int rotation)
	{
		Debug.log("WARINING: CCLabelBMFont does not support rotation");
		return;
	}// end function

	public final void draw(Graphics graphics)
	{
		Point position = this.getWorldPosition();
		// Anchor values are percentages: with textWidth 80 and anchor.x 50, x moves 40 to the
		// left. The world y is negated when drawing.
		int totalHeight = this.textHeight * this.lineCount;
		position.x = position.x - (this.textWidth * this.anchor.x / 100);
		position.y = position.y + (totalHeight - totalHeight * this.anchor.y / 100);
		int penX = 0;
		int penY = 0;
		int[] glyphs = this.font.metrics;
		int index = 0;
		while (index < this.text.length())
		{
			
			// Each character owns two packed ints in the glyph table
			int glyph = this.text.charAt(index) << 1;
			if (this.text.charAt(index) == '\n')
			{
				penY = penY + this.textHeight;
				// After a newline the pen moves down one line, and x starts at minus the newline
				// glyph's advance byte, so adding that glyph's advance below brings x back to 0.
				penX = -(glyphs[glyph + 1] >> 8 & 255);
			}
			// Characters beyond the table, or with a zero source entry, are skipped and do not
			// move the pen.
			if (glyph < glyphs.length - 1 && glyphs[glyph] != 0)
			{
				int source = glyphs[glyph];
				int metrics = glyphs[glyph + 1];
				// srcX is unsigned, 0 to 255; the sign-extending shift puts offsetX in -128 to 127.
				int srcX = source >>> 24;
				int srcY = source >> 16 & 255;
				int glyphWidth = source >> 8 & 255;
				int glyphHeight = source & 255;
				int offsetX = metrics >> 24;
				int offsetY = metrics >> 16 & 255;
				int advance = metrics >> 8 & 255;
				graphics.setClip(position.x + penX + offsetX, -position.y + penY + offsetY, glyphWidth, glyphHeight);
				// The clip cuts the one glyph out of the atlas.
				graphics.drawImage(this.font.pageImage, position.x + penX + offsetX - srcX, -position.y + penY + offsetY - srcY, Graphics.TOP | Graphics.LEFT);
				penX = penX + advance;
			}
			index++;
		}
		return;
	}// end function

}
