import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextureSprite extends SceneNode {
	private String name = "";
	int lastRotation = 0;
	Point lastScale = Point.create(1, 1);
	public SpriteFrames texture = null;
	
	public static TextureSprite create(String strImageName) {
		TextureSprite s = new TextureSprite(strImageName, false);
		// Returns null when the image failed to load, so callers must check.
		if(s.texture.texture2d.image == null) return null;
		
		return s;
	}
	
	public static TextureSprite createCached(String strImageName) {
		TextureSprite s = new TextureSprite(strImageName, true);
		if(s.texture == null) return null;
		
		return s;
	}
	
	public TextureSprite(String strImageName) {
		this(strImageName, false);
	}
		
	public TextureSprite(String strImageName, boolean useSpriteFrames) {
		name = strImageName;

		if(useSpriteFrames) {
			texture = AssetLoader.getInstance().loadCached(strImageName);
		} else {
			texture = AssetLoader.load(strImageName);
		}
	}

	final void updateTexture(Point scaleFactor) {
		/*
		 *  Scale the texture using a simple nearest-neighbor mapping algorithm. Because you have an 
		 *  amplification or reduction algorithm only, upscaling or downscaling at the same time will 
		 *  always have problems.
		 */
		
		if((Debug.flags & 1) != 0) {
			// scaling disabled, reset to the original scale
			setScaleXY(1, 1);
			return;
		}
		
		if(Point.isEqual(scaleFactor, Point.create(1, 1)))
			return;

		int  width   = texture.texture2d.width;
		int  height  = texture.texture2d.height;
		// Scale is a whole-number factor, so the image only grows: scale 2 on 16x8 gives 32x16.
		int  newWidth = width * scale.x;
		int  newHeight= height * scale.y;

		int[] irow = new int[width];
		int[] t = new int[(newWidth) * (newHeight)];

		for(int i = 0; i < newHeight; i++) {
			// Nearest neighbour: each output row and column maps back to the source, e.g. row 5 of
			// 16 from 8 reads source row 2.
			int yfraction = (i * height)/newHeight;
			
			// returns the packed pixels for the whole row
			texture.texture2d.image.getRGB(irow, 0, width, 0, yfraction, width, 1);
			for(int j = 0; j < newWidth; j++) {
				int xfraction = (width * j)/newWidth;
				t[(newWidth * i)+j] = irow[xfraction];
			}
		}

		texture.texture2d.image = Image.createRGBImage(t, newWidth, newHeight, true);
		texture.texture2d.width = newWidth;
		texture.texture2d.height = newHeight;
	}
	
	public void draw(Graphics g) {
    	try {
			// check if we have to apply scaling
			if(rotation != lastRotation || !Point.isEqual(lastScale, scale)) {
				// always reread the true texture file (not a copy) so that scaling does not
				// exponentially increase on top of old scaling.
				texture.texture2d = Texture2D.create(texture.texture2d.path);
				lastRotation = rotation;
				lastScale = scale;
				updateTexture(lastScale);
			}
			
			// calculate our cropping points
			// note that uVertical is inverted, to adjust for the change of having the top-left as the origin
			int frameWidth = texture.frame.size.x * scale.x;
			int frameHeight = texture.frame.size.y * scale.y;
			int sheetX = texture.frame.origin.x * scale.x;
			int sheetY = texture.frame.origin.y * scale.y;
			int uVertical = (texture.texture2d.height - sheetY - frameHeight);
			
			int baseX1 = texture.trimOffset.x * scale.x;
			int baseY1 = texture.trimOffset.y * scale.y;
			
			int baseX = texture.trimSize.x * scale.x;
			int baseY = texture.trimSize.y * scale.y;
			
			// add the position
			cachedPosition = getWorldPosition();
			// subtract, and then invert the y-coordinates
			cachedPosition.x = cachedPosition.x - (baseX * anchor.x / 100);
			cachedPosition.y = cachedPosition.y - (baseY * anchor.y / 100);
			
			int yInitTop = -(cachedPosition.y + frameHeight) - (baseY - baseY1 - frameHeight);
			
			int yInitBottom = -(cachedPosition.y - uVertical + (baseY - baseY1 - frameHeight));
			
			// The clip cuts one frame out of the sheet; the whole image is drawn offset so that
			// frame lands at the position.
			g.setClip(cachedPosition.x + baseX1, yInitTop, frameWidth, frameHeight);
			g.drawImage(texture.texture2d.image, cachedPosition.x-sheetX + baseX1, yInitBottom, Graphics.BOTTOM | Graphics.LEFT);
		} catch(NullPointerException e) {
			// cannot recover from this!
			throw new NullPointerException(name);
		}

	}
}
