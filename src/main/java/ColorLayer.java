/*
 * Scene node that fills a solid rectangle of its own width, height and colour, scaled by its node
 * scale and placed around its world position by its anchor. The anchor starts at 0,0, the
 * bottom-left corner.
 */
import javax.microedition.lcdui.Graphics;

public class ColorLayer extends SceneNode
{
    public int width = 0;
    public int height = 0;
    public int color = 0x00000000;

    public static ColorLayer create(int w, int h, int c)
    {
        return new ColorLayer(w, h, c);
    }

    public ColorLayer(int w, int h, int c)
    {
        this.width = w;
        this.height = h;
        this.color = c;
        this.setAnchorXY(0, 0);
    }

    public void draw(Graphics g)
    {
        Point offset = this.getWorldPosition();
        // With width 80, scale 1 and anchor 50, the shift is 80 * 50 / 100 = 40, which centres
        // the rectangle.
        offset.x -= ((width * this.scale.x) * this.anchor.x / 100);
        offset.y -= ((height * this.scale.y) * this.anchor.y / 100);
        g.setColor(this.color);
        // Scene y grows upward, so the top edge is at -offset.y minus the scaled height; the clip
        // is narrowed to the rectangle before filling.
        g.setClip(offset.x, -offset.y - height * this.scale.y, width * this.scale.x, height * this.scale.y);
        g.fillRect(offset.x, -offset.y - height * this.scale.y, width * this.scale.x, height * this.scale.y);
    }

}
