/*
 * Text in the device's default font, placed by an anchor given in percent of its measured width
 * and height.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A label drawn in the phone's own font, placed by its anchor like the other nodes.
 */
public final class TextNode extends SceneNode
{
	private String text = "";

	public static final TextNode create(String text)
	{
		TextNode node = new TextNode();
		node.setText(text);
		return node;
	}

	public final String getText()
	{
		return this.text;
	}

	public final void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	public final void draw(Graphics g)
	{
		Font font = Font.getDefaultFont();
		Point at = this.getWorldPosition();
		int left = at.x - font.stringWidth(this.text) * this.anchor.x / 100;
		// Scene y points up, so the text's top edge is negated and drawn at a negative Graphics y,
		// inside the clip set next.
		int top = -(at.y - font.getHeight() * this.anchor.y / 100) - font.getHeight();
		g.setClip(0, -Debug.screenHeight, Debug.screenWidth, Debug.screenHeight);
		g.setFont(font);
		g.setColor(0x00000000);
		g.drawString(this.text, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
