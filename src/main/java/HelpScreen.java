/**
 * Builds the help page. It shows the generic background, or a full-screen gradient behind
 * everything when that image fails to load. Over it sit a centred white box half the screen high,
 * the control text in help.fnt, and a 'back' prompt centred at y 0. The prompt's visibility flips
 * every 500 ms through a forever sequence of a delay and VisibilityToggle. Releasing fire or 5, or
 * any touch, unloads help.fnt and replaces the scene with a new GameEvent; other key releases
 * return false.
 */
public final class HelpScreen extends Layer {
    public HelpScreen() {
        int centerX = Debug.screenWidth / 2;
        int centerY = Debug.screenHeight / 2;

        if (TextureSprite.create("background_generic.png") == null) {
            this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 0x40), -10);
        } else {
            TextureSprite background = TextureSprite.create("background_generic.png");
            background.setAnchorXY(0, 0);
            this.addChild(background);
        }

        ColorLayer whiteBox = ColorLayer.create(Debug.screenWidth, Debug.screenHeight / 2, 0xFFFFFF);
        whiteBox.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2);
        whiteBox.setAnchorXY(50, 50);
        this.addChild(whiteBox);

        BitmapLabel info = BitmapLabel.create(
            "Controls (Menus)\nARROWS/2,4,6,8: Move cursor\nFIRE/5: Confirm\n\nControls (In-game)\nARROWS/2,4,6,8: Move ball\nFIRE/5: Throw/Swing\nRIGHT SOFT KEY: Menu",
            "help.fnt"
        );
        info.setPositionXY(centerX, centerY);
        this.addChild(info);

        BitmapLabel prompt = BitmapLabel.create("back", "font1.fnt");
        prompt.setAnchorXY(50, 0);
        prompt.setPositionXY(centerX, 0);
        this.addChild(prompt);

        prompt.addAction(RepeatForeverAction.wrapForever(SequenceAction.create(new TimedAction[]{
            DelayAction.delayOf(500), NodeCallbackAction.create(new VisibilityToggle())})));

        Registrar.translateTree(this);
    }

    private static void returnToMenu() {
        BitmapFont.unload("help.fnt");
        Director.getInstance().replaceScene(new GameEvent());
    }

    public final boolean onKeyUp(int keyCode) {
        if (keyCode != InputHandler.keyFire && keyCode != InputHandler.keyNum5) {
            return false;
        }
        returnToMenu();
        return true;
    }

    public final boolean onTouchDown(Point pos) {
        returnToMenu();
        return true;
    }
}
