/*
 * An image button made of three sprite children, with either a target or an action depending on
 * which create is called. draw chooses which sprite is visible from enabled and focused, and gives
 * all three this item's anchor. onTouchDown hit-tests against the normal sprite's frame size.
 */
import javax.microedition.lcdui.Graphics;

/**
 * An image button: the normal sprite, the down sprite while focused, the disabled one while not
 * enabled. A touch inside the sprite chooses it.
 */
public final class MenuItemFactory extends Button
{
	public TextureSprite normalSprite = null;
	public TextureSprite downSprite = null;
	private TextureSprite disabledSprite = null;

	public static final MenuItemFactory create(TextureSprite normal, TextureSprite selected, TextureSprite disabled, SceneNode target)
	{
		MenuItemFactory item = new MenuItemFactory(normal, selected, disabled);
		item.target = target;
		return item;
	}

	public static final MenuItemFactory create(TextureSprite normal, TextureSprite selected, TextureSprite disabled, Action action)
	{
		MenuItemFactory item = new MenuItemFactory(normal, selected, disabled);
		item.action = action;
		return item;
	}

	private MenuItemFactory(TextureSprite normal, TextureSprite selected, TextureSprite disabled)
	{
		this.normalSprite = normal;
		this.downSprite = selected;
		this.disabledSprite = disabled;
		this.addChild(normal);
		this.addChild(selected);
		this.addChild(disabled);
	}

	public final void setLabel(BitmapLabel label, int zOrder, int tag)
	{
		this.addChildWithTag(label, zOrder, tag);
	}

	/** Picks the sprite to show before the children are drawn, anchored as this item is. */
	public final void draw(Graphics g)
	{
		// Exactly one sprite shows: normal when enabled and unfocused, down when enabled and
		// focused, disabled otherwise.
		this.normalSprite.visible = this.enabled && !this.focused;
		this.downSprite.visible = this.enabled && this.focused;
		this.disabledSprite.visible = !this.enabled;
		this.normalSprite.setAnchorXY(this.anchor.x, this.anchor.y);
		this.downSprite.setAnchorXY(this.anchor.x, this.anchor.y);
		this.disabledSprite.setAnchorXY(this.anchor.x, this.anchor.y);
	}

	public final boolean onTouchDown(Point p)
	{
		// Returning false lets TouchManager offer the touch to older listeners.
		if (!this.enabled || !this.visible || (this.target == null && this.action == null))
		{
			return false;
		}
		Point at = this.getWorldPosition();
		int width = this.normalSprite.texture.frame.size.x;
		int height = this.normalSprite.texture.frame.size.y;
		// Anchors are percentages of the size, with y up. A 40x20 sprite at (100,50) anchored
		// 50,50 spans x from 80 to 120 and y from 40 to 60.
		int left = at.x - width * this.anchor.x / 100;
		int bottom = at.y - height * this.anchor.y / 100;
		if (p.x < left || p.x > left + width || p.y < bottom || p.y > bottom + height)
		{
			return false;
		}
		this.activate();
		return true;
	}
}
