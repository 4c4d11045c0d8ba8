import javax.microedition.lcdui.Graphics;

public final class GaugeBar extends ColorLayer {	
	private int radius = 0;
	private int segments = 0;
	private int fillColor = 0;
	private int backColor = 0;

	public static final GaugeBar create(int width, int height) {
		return new GaugeBar(width, height, 10);
	}
	
	private GaugeBar(int w, int h, int segmentDivisions) {
		super(w, h, 0xc7d4fb);
		
		// Short bars get fewer bands, but always at least one.
		if((h - 20) < 10) segmentDivisions = Math.max(h - 20, 1);
		this.backColor = 0xc7d4fb;
		this.fillColor = 0x6d8afb;
		this.radius = 20;
		this.segments = segmentDivisions;
	} 
	
	public final void draw(Graphics g) {
		// add the position
		Point anchoredPos = getWorldPosition();
		// make up for screen size differences
		int x = width * scale.x;
		// make up for difference in how y-axis is inverted
		int y = height * scale.y;
		anchoredPos.x = anchoredPos.x - (x * anchor.x / 100);
		anchoredPos.y = anchoredPos.y - (y * anchor.y / 100);
		
		g.setColor(backColor); g.setClip(anchoredPos.x, -anchoredPos.y-y, x, y);
		// fill upper half with the back color
		g.fillRoundRect(anchoredPos.x, -anchoredPos.y-y, x, y/2, radius, radius);
		// fill lower half with solid color
		g.setColor(fillColor);
		g.fillRoundRect(anchoredPos.x, -anchoredPos.y-y+y/2, x, y/2, radius, radius);
		
		g.drawString(" ", 0, 0, 0);
		
		int increment = (y-radius) / segments;
		increment *= scale.y;
		
		// Steps blend weight so the last band stays just short of the full fill color.
		int amt = (255 / (segments+2));
		
		for(int i = segments; i-- != 0;) {
	        // interpolate RGB between the back and fill colors
			int start = this.backColor;
			int end = this.fillColor;
	        int alpha = (amt * (i+1));
	        int startBlue = ((start)      & 0xFF), endBlue = ((end  )      & 0xFF);
	        int startGreen = ((start>>8)   & 0xFF), endGreen = ((end  >>8)   & 0xFF);
	        int startRed = ((start>>16)  & 0xFF), endRed = ((end  >>16)  & 0xFF);
				        
			// Blends each channel by alpha out of 256, e.g. alpha 128 gives the midpoint of back
			// and fill.
			int endColor = startBlue + (((endBlue - startBlue) * alpha) >> 8);
			endColor |= (startGreen + (((endGreen - startGreen) * alpha) >> 8)) << 8;
			endColor |= (startRed + (((endRed - startRed) * alpha) >> 8)) << 16;
		
			g.setColor(endColor);
			
			// draw one band, offset at top by half the radius
			g.fillRect(anchoredPos.x, -anchoredPos.y-y + radius / 2 + (increment * i), x, increment);
		}
	}
}
