import javax.microedition.lcdui.Graphics;

public final class RoundedBar extends ColorLayer
{
	///// Attributes
	///////////////
	// Private Instance Attributes
	/** Arc size of the rounded corners */
	private int cornerRadius = 0;
	
	///// Methods
	//////////////
	// Construction / Destruction Methods
	public static final RoundedBar create(int w, int h)
	{
		return new RoundedBar(w, h);
	}

	private RoundedBar(int width, int height)
	{
		super(width, height, 255);
		cornerRadius = 20;
	}

	public final void draw(  Graphics g )
	{
		// Shift the position by the anchor
		Point pos = getWorldPosition();
		// Anchor is a percentage. At scale 1, width 40 with anchor 50 shifts by 20, anchor 30 by 12.
		pos.x -= width * scale.x * anchor.x / 100;
		pos.y -= height * scale.y * anchor.y / 100;
		
		g.setColor( color );
		// y is flipped for screen coordinates.
		g.setClip( pos.x, -pos.y - height * scale.y, width * scale.x, height * scale.y );
		g.fillRoundRect( pos.x, -pos.y - (height * scale.y), width * scale.x, height  * scale.y, cornerRadius, cornerRadius);
		
		g.drawString(" ", 0, 0, 0);
	}
}
