/*
 * A Button drawn as a BitmapLabel child. A touch that lands inside the label's scaled bounds sets
 * pressed. Moving outside clears it for the rest of that touch, and releasing inside while still
 * pressed calls activate. All three handlers refuse when the button is disabled, hidden or has
 * neither target nor action. draw sets the label's case from enabled, pressed and focused before
 * the inherited draw.
 */
import javax.microedition.lcdui.Graphics;

public final class TextButton extends Button {
    private BitmapLabel label = null;
    private boolean pressed = false;

    public static TextButton newButton(BitmapLabel label, SceneNode target) {
        return new TextButton(label, target);
    }

    private TextButton(BitmapLabel label, SceneNode target) {
        this.label = label;
        this.target = target;
        this.addChild(this.label);
    }

    private boolean hitTest(Point pos) {
        int width = this.label.textWidth;
        int height = this.label.textHeight;
        Point worldPos = this.getWorldPosition();
        // Anchors are percentages. With anchor 50, half the scaled width is subtracted.
        Point topLeft = Point.create(
            worldPos.x - (width * this.scale.x * this.anchor.x / 100),
            worldPos.y - (height * this.scale.y * this.anchor.y / 100)
        );

        // Bounds are inclusive. Example: label 40x10, scale 1, anchor (50,50) and world (100,50)
        // give top-left (80,45), so x 80..120 and y 45..55 hit.
        if (topLeft.x <= pos.x && topLeft.y <= pos.y && topLeft.y + height * this.scale.y >= pos.y && topLeft.x + width * this.scale.x >= pos.x) {
            return true;
        }
        return false;
    }

    public final boolean onTouchDown(Point pos) {
        if (!this.enabled || !this.visible || !this.hitTest(pos) || (this.target == null && this.action == null)) {
            return false;
        }
        this.pressed = true;
        return true;
    }

    public final boolean onTouchMoved(Point pos) {
        this.pressed = this.pressed && this.enabled && this.visible && this.hitTest(pos) && (this.target != null || this.action != null);
        // Move and up both return false, so the touch keeps travelling to other handlers.
        return false;
    }

    public final boolean onTouchUp(Point pos) {
        if (this.enabled && this.visible && this.hitTest(pos) && (this.target != null || this.action != null) && this.pressed) {
            this.activate();
        }
        this.pressed = false;
        return false;
    }

    public final void draw(Graphics g) {
        this.label.setScale(this.anchor);
        // Disabled shows upper case and enabled-but-unpressed shows lower case; focus or a press
        // then forces upper case over either.
        if (!this.enabled) {
            this.label.setText(this.label.text.toUpperCase());
        } else if (!this.pressed) {
            this.label.setText(this.label.text.toLowerCase());
        }
        if (this.focused || this.pressed) {
            this.label.setText(this.label.text.toUpperCase());
        }
        super.draw(g);
    }
}
