import javax.microedition.lcdui.Graphics;

public final class BarSprite extends TextureSprite {
	private int barWidth = 0, barHeight = 0;
	private EaseCurve easing = new EaseCurve();
	private int mode = 1;
	
	private BarSprite(String spriteFrameName) {
		super(spriteFrameName, false);
		updateClip(100);
	}
	
	public static BarSprite create(String name) {
		return new BarSprite(name);
	}
	
	/**
	 * Assign an easing curve so that we can do a partial fill (left-right mode) or 
	 * a partial depletion (down-up mode). Refer to the draw method on how easing is applied.
	 * @param duration
	 */
	public final void updateClip(int duration) {
		// The bar's full size comes from the frame offset; mode 1 eases the width and mode 3 the
		// height, others leave both full.
		barWidth = texture.frame.size.x;
		barHeight = texture.frame.size.y;
		
		if(mode == 1) {
			easing.setStart(barWidth);
			easing.setEnd(100);
			easing.setDuration(duration);
			barWidth = easing.value();
		} else if(mode == 3) {
			easing.setStart(barHeight);
			easing.setEnd(100);
			easing.setDuration(duration);
			barHeight = easing.value();
		}
	}
	
	public final void draw(Graphics g) {
		// check if we have to apply scaling
		if(rotation != lastRotation || !Point.isEqual(lastScale, scale)) {
			// always reread the true texture file (not a copy) so that scaling does not
			// exponentially increase on top of old scaling.
			texture.texture2d = Texture2D.create(texture.texture2d.path);
			lastRotation = rotation;
			lastScale = scale;
			updateTexture(lastScale);
		}
		
		// make up for screen size differences
		int sheetX = texture.frame.origin.x * scale.x;
		// make up for difference in how y-axis is inverted. on inverted screen coordinates,
		// the top of the image is now at the bottom
		int sheetY = (texture.texture2d.height - texture.frame.origin.y * scale.y) - (barHeight * scale.y);
		
		// add the position
		Point pos = getWorldPosition();		
		// Anchor is a percent: anchor 50 subtracts half the scaled size.
		pos.x = pos.x - ((texture.frame.size.x * scale.x) * anchor.x / 100);
		// subtract, and then invert the y-coordinates
		pos.y = pos.y - ((texture.frame.size.y * scale.y) * anchor.y / 100);
		
		// The clip limits drawing to barWidth by barHeight, so only the eased part of the bar
		// shows.
		g.setClip(pos.x, -(pos.y+texture.frame.size.y*scale.y), barWidth*scale.x, barHeight*scale.y);
		g.drawImage(texture.texture2d.image, pos.x-sheetX, -pos.y + sheetY, Graphics.BOTTOM | Graphics.LEFT);
	}
}
