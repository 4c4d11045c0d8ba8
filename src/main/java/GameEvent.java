/**
 * Main menu with six buttons, top to bottom. Tags 1 to 6 are dispatched in onSelected.
 */
public final class GameEvent extends Layer
{

    public GameEvent()
    {
        // Horizontal centre shared by all six buttons.
        int center = Debug.screenWidth / 2;
        // A null sprite means the background image is absent, so a gradient at z -10 stands in.
        if (TextureSprite.create("background_generic.png") == null)
        {
            this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 64), -10);
        }
        else
        {
            TextureSprite temp;
            temp = TextureSprite.create("background_generic.png");
            temp.setAnchorXY(0, 0);
            this.addChild(temp);
        }
        int buttonH = TextureSprite.create("button.png").texture.frame.bounds.height;
        // Six buttons leave seven equal gaps: above, between and below. Height 320 with buttons 40
        // tall gives (320-240)/7 = 11; a negative gap makes buttons overlap.
        int spacing = (Debug.screenHeight - buttonH * 6) / 7;
        MenuItemFactory quick = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        quick.setLabel(BitmapLabel.create("Quick Game", "font1.fnt"), 0, 1);
        // Button n's centre is n gaps plus n button heights minus half a height below the top:
        // with the numbers above, button 1 is at 320-(11+40-20) = 289 and button 6 at
        // 320-(66+240-20) = 34.
        quick.setPositionXY(center, Debug.screenHeight - (spacing + buttonH - buttonH / 2));
        // Tags drive onSelected, and transitionTo needs a button tagged 3.
        quick.tag = 1;
        MenuItemFactory tournament = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        tournament.setLabel(BitmapLabel.create("Tournament", "font1.fnt"), 0, 1);
        tournament.setPositionXY(center, Debug.screenHeight - ((spacing << 1) + (buttonH << 1) - buttonH / 2));
        tournament.tag = 2;
        MenuItemFactory options = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        options.setLabel(BitmapLabel.create("Options", "font1.fnt"), 0, 1);
        options.setPositionXY(center, Debug.screenHeight - (spacing * 3 + buttonH * 3 - buttonH / 2));
        options.tag = 3;
        MenuItemFactory about = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        about.setLabel(BitmapLabel.create("About", "font1.fnt"), 0, 1);
        about.setPositionXY(center, Debug.screenHeight - ((spacing << 2) + (buttonH << 2) - buttonH / 2));
        about.tag = 4;
        MenuItemFactory help = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        help.setLabel(BitmapLabel.create("Help", "font1.fnt"), 0, 1);
        help.setPositionXY(center, Debug.screenHeight - (spacing * 5 + buttonH * 5 - buttonH / 2));
        help.tag = 5;
        MenuItemFactory quit = MenuItemFactory.create(TextureSprite.create("button.png"), TextureSprite.create("button_down.png"), TextureSprite.create("button.png"), this);
        quit.setLabel(BitmapLabel.create("Quit", "font1.fnt"), 0, 1);
        quit.setPositionXY(center, Debug.screenHeight - (spacing * 6 + buttonH * 6 - buttonH / 2));
        quit.tag = 6;
        this.addChild(Menu.create(new Button[]
        {
            quick, tournament,
            options, about, help,
            quit
        }));
        Registrar.translateTree(this);
        // Music starts only when nothing is playing, so coming back to this menu keeps a running
        // track going.
        if (AudioManager.getInstance().isMusicPlaying() == false)
        {
            AudioManager.getInstance().playBackgroundMusic("menu.mid");
        }
    }

    public final void onSelected(SceneNode node)
    {
        // Tags outside 1 to 6 do nothing.
        switch (node.tag)
        {
            case 1:
            // Quick game turns tournament mode off; the tournament button turns it on and restarts
            // at stage 0.
            GameState.tournamentMode = false;
            GameEvent.transitionTo(node, new RestartLevelCallback());
            return;
            case 2:
            GameState.tournamentMode = true;
            GameState.stage = 0;
            GameEvent.transitionTo(node, new ShowLevelSelectCallback());
            return;
            case 3:
            GameEvent.transitionTo(node, new ShowResultCallback());
            return;
            case 4:
            GameEvent.transitionTo(node, new ShowOptionsCallback());
            return;
            case 5:
            GameEvent.transitionTo(node, new ShowHelpCallback());
            return;
            case 6:
            GameEvent.transitionTo(node, new ExitGameCallback());
            return;
        }
    }

    private static void transitionTo(SceneNode node, Action action)
    {
        SceneNode placeHolder;
        SceneNode b;
        // The sibling tagged 3 marks the row the chosen button slides to, so the menu must contain
        // it.
        placeHolder = node.parent.getChildByTag(3);
        // Every other button is hidden so only the chosen one is seen moving.
        for (int i = 0; i < node.parent.children.size(); i++)
        {
            b = (SceneNode)node.parent.children.elementAt(i);
            if (b != node)
            {
                b.visible = false;
            }
        }
        // x stays put and y becomes the tag-3 row, over a duration of 500; the callback then runs
        // the chosen action.
        MoveAction moveAway = MoveAction.create(Point.create(node.position.x, placeHolder.position.y), 500);
        VoidCallbackAction callMe = VoidCallbackAction.create(action);
        node.addAction(SequenceAction.create(new TimedAction[]
        {
            moveAway, callMe
        }));
    }
}
