/**
 * Pause overlay: a black panel 40 pixels smaller than the screen, centred, with z-order 1000 to
 * sit above other nodes, holding a white face, a grey title bar and four text buttons. Its
 * contents are built in onEnter and removed in onExit, and button presses go to listener.
 */
public final class PauseMenu extends ColorLayer
{
    public SceneNode listener = null;

    public PauseMenu()
    {
        super(Debug.screenWidth - 40, Debug.screenHeight - 40, 0x00000000);
        this.setAnchorXY(50, 50);
        this.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2);
        this.tag = 500;
        this.zOrder = 1000;
    }

    public final void onEnter()
    {
        ColorLayer temp;
        // Two pixels smaller leaves a one-pixel black border on each side.
        temp = ColorLayer.create(this.width - 2, this.height - 2, 0x00FFFFFF);
        temp.setAnchorXY(50, 50);
        this.addChild(temp);
        temp = ColorLayer.create(this.width - 4, 24, 0x00777777);
        temp.setAnchorXY(50, 100);
        // Top-anchored at half the height minus 2, the bar hangs just inside the panel's top edge.
        temp.setPositionXY(0, this.height / 2 - 2);
        this.addChild(temp);
        BitmapLabel mlabel = BitmapLabel.create("Paused", "font1.fnt");
        mlabel.setPositionXY(0, this.height / 2 - 5);
        mlabel.setAnchorXY(50, 100);
        this.addChild(mlabel);
        // Screens under 160 tall space the rows 12 apart, others 20.
        int spacing = Debug.screenHeight < 160 ? 12 : 20;
        TextButton resume = TextButton.newButton(BitmapLabel.create("Resume", "font1.fnt"), this);
        resume.setPositionXY(0, spacing);
        resume.tag = 501;
        TextButton restart = TextButton.newButton(BitmapLabel.create("Restart", "font1.fnt"), this);
        restart.setPositionXY(0, 0);
        restart.tag = 502;
        TextButton mainMenu = TextButton.newButton(BitmapLabel.create("Main menu", "font1.fnt"), this);
        mainMenu.setPositionXY(0, -spacing);
        mainMenu.tag = 503;
        TextButton quit = TextButton.newButton(BitmapLabel.create("Quit", "font1.fnt"), this);
        // Unary minus binds before the shift, so -20 << 1 gives -40, two rows below centre.
        quit.setPositionXY(0, -spacing << 1);
        quit.tag = 504;
        this.addChild(Menu.create(new Button[]{resume, restart, mainMenu, quit}));
        super.onEnter();
        Registrar.translateTree(this);
    }

    public final void onExit()
    {
        this.removeAllChildren();
        // The listener is cleared on every exit, so it must be set again after each entry; until
        // then presses are ignored.
        this.listener = null;
        super.onExit();
    }

    public final void onSelected(SceneNode target)
    {
        if (this.listener != null)
        {
            this.listener.onSelected(target);
        }
    }
}
