/**
 * Shows the scene loaded from aboutView.ccbi plus a version label, and returns to the main menu on
 * fire, key 5 or any touch.
 */
public final class OptionsScene extends Layer
{
    private SceneNode aboutView = null;

    public OptionsScene()
    {
        this.aboutView = CcbiReader.loadScene("aboutView.ccbi", this);
        if (TextureSprite.create("background_generic.png") == null)
        {
            this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 64), -10);
        }
        SequenceAction sequence = SequenceAction.create(new TimedAction[]
        {
            DelayAction.delayOf(500),
            NodeCallbackAction.create(new ToggleSelectionListener())
        });
        // Child tag 8 runs ToggleSelectionListener after each 500 delay, forever; the scene file
        // must contain that tag.
        this.aboutView.getChildByTag(8).addAction(RepeatForeverAction.wrapForever(sequence));
        this.addChild(this.aboutView);
        BitmapLabel version = BitmapLabel.create("version 1 0", "font1.fnt");
        // Anchoring at the label's top-left and placing it at the screen top pins it to the
        // top-left corner.
        version.setAnchorXY(0, 100);
        version.setPositionXY(0, Debug.screenHeight);
        this.addChild(version);
        Registrar.translateTree(this);
    }

    private static void showMainMenu()
    {
        Director.getInstance().replaceScene(new GameEvent());
    }

    public final boolean onKeyUp(int key)
    {
        if (key == InputHandler.keyFire || key == InputHandler.keyNum5)
        {
            OptionsScene.showMainMenu();
            return true;
        }
        return false;
    }

    public final boolean onTouchDown(Point p)
    {
        OptionsScene.showMainMenu();
        return true;
    }
    
}
