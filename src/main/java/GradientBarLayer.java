/*
 * Fills a rectangle with horizontal bands that shade from startColor at the top to endColor at the
 * bottom. The layer is clipped to its scaled, anchored bounds. Rows left over when the height does
 * not divide evenly get the start color, and bands lying off screen are skipped.
 */
import javax.microedition.lcdui.Graphics;

public final class GradientBarLayer extends ColorLayer
{
	private int bandCount = 0;
	private int endColor = 0;
	private int startColor = 0;

	public static final GradientBarLayer create(int width, int height, int bandCount)
	{
		return new GradientBarLayer(width, height, bandCount);
	}// end function

	private GradientBarLayer(int width, int height, int bandCount)
	{
		super(width, height, 0xc7d4fb);
		// Capping the band count at the height gives each band at least one row, and capping it at
		// 255 keeps colorStep at 1 or more.
		if (bandCount > height)
		{
			bandCount = height;
		}
		if (bandCount > 255)
		{
			bandCount = 255;
		}
		this.startColor = 0xc7d4fb;
		this.endColor = 0x6d8afb;
		this.bandCount = bandCount;
		return;
	}// end function

	public final void draw(Graphics graphics)
	{
		this.cachedPosition = this.getWorldPosition();
		int width = this.width * this.scale.x;
		int height = this.height * this.scale.y;
		this.cachedPosition.x = this.cachedPosition.x - (width * this.anchor.x / 100);
		this.cachedPosition.y = this.cachedPosition.y - (height * this.anchor.y / 100);
		int top = this.cachedPosition.y + height;
		int bottom = this.cachedPosition.y;
		graphics.setClip(this.cachedPosition.x, -top, width, height);
		// Example: height 100 with 64 bands gives bandHeight 1, remainder 36 and colorStep 3.
		int bandHeight = height / this.bandCount;
		int remainder = height - this.bandCount * bandHeight;
		int colorStep = 255 / this.bandCount;
		// Fill the leftover rows above the bands with the start color
		if (remainder > 0 && top - remainder < Debug.screenHeight)
		{
			graphics.setColor(this.startColor);
			graphics.fillRect(this.cachedPosition.x, -top, width, remainder);
		}
		int band = this.bandCount;
		while (true)
		{
			int bandBottom;
			int bandTop;
			int weight;
			int blue;
			int green;
			// Bands are drawn from the top band down. Bands whose lower edge is above
			// Debug.screenHeight are skipped, and the first band whose upper edge is below 0 ends
			// the loop, because every later band lies lower still.
			if (band-- != 0)
			{
				if ((bandBottom = bottom + band * bandHeight) > Debug.screenHeight)
				{
					continue;
				}
				if ((bandTop = bandBottom + bandHeight) < 0)
				{
					break;
				}
				weight = colorStep * band;
				int start = this.startColor;
				int end = this.endColor;
				// Blend each channel from the end color towards the start color
				blue = end & 255;
				// Weight is out of 256: band 0 has weight 0 and gets endColor exactly, while the
				// top band comes closest to startColor.
				blue = blue + (((start & 255) - blue) * weight >> 8);
				green = end >> 8 & 255;
				green = green + (((start >> 8 & 255) - green) * weight >> 8);
				int red = end >> 16 & 255;
				int color = blue;
				color = color | green << 8;
				color = color | (red + ((((start >> 16) & 255) - red) * weight >> 8)) << 16;
				graphics.setColor(color);
				graphics.fillRect(this.cachedPosition.x, -bandTop, width, bandHeight);
				continue;
			}
			break;
		}
		return;
	}// end function

}
