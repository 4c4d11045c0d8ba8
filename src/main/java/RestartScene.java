/**
 * Team selection screen loaded from teamSelectView.ccbi: each frame shows the highlighted team's
 * name and three stat bars, and choosing a team either starts a quick match against a random
 * opponent or, in tournament mode, opens the tournament screen.
 */
public final class RestartScene extends Layer
{
    private SceneNode teamSelectView = null;
    /**
     * Indexed by button tag minus 1, so tags 1 to 4 map to these entries; the three numbers feed
     * bars 1, 2 and 3 in update.
     */
    private FrameRange[] teams =
    {
        FrameRange.create("Cuba", 60, 100, 45),
        FrameRange.create("Australia", 45, 65, 100),
        FrameRange.create("USA", 100, 65, 45),
        FrameRange.create("Mexico", 70, 70, 70)
    };

    public RestartScene()
    {
        SpriteFrames sprite;
        BarSprite stats;
        MenuItemFactory menu;
        this.teamSelectView = CcbiReader.loadScene("teamSelectView.ccbi", this);
        if (TextureSprite.create("background_generic.png") == null)
        {
            this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 64), -10);
        }
        // Each placeholder child tagged 1 to 3 is replaced by a BarSprite at the same position
        // under the same tag, using the placeholder's anchor as its scale.
        stats = BarSprite.create("statsBar.png");
        stats.setPosition(this.teamSelectView.getChildByTag(1).position);
        stats.setScale(this.teamSelectView.getChildByTag(1).anchor);
        this.teamSelectView.removeChildByTag(1);
        this.teamSelectView.addChildWithTag(stats, 1, 1);
        stats = BarSprite.create("statsBar.png");
        stats.setPosition(this.teamSelectView.getChildByTag(2).position);
        stats.setScale(this.teamSelectView.getChildByTag(2).anchor);
        this.teamSelectView.removeChildByTag(2);
        this.teamSelectView.addChildWithTag(stats, 1, 2);
        stats = BarSprite.create("statsBar.png");
        stats.setPosition(this.teamSelectView.getChildByTag(3).position);
        stats.setScale(this.teamSelectView.getChildByTag(3).anchor);
        this.teamSelectView.removeChildByTag(3);
        this.teamSelectView.addChildWithTag(stats, 1, 3);
        if (!Debug.debugSwap)
        {
            // swap the normal and pressed textures of each team button
            for (int i = 1; i <= 4; i++)
            {
                // The menu is child tag 6 and must hold buttons tagged 1 to 4.
                menu = (MenuItemFactory)this.teamSelectView.getChildByTag(6).getChildByTag(i);
                sprite = menu.normalSprite.texture;
                menu.normalSprite.texture = menu.downSprite.texture;
                menu.downSprite.texture = sprite;
            }
        }
        this.addChild(this.teamSelectView);
        Registrar.translateTree(this);
    }

    public final void update(long dt)
    {
        BitmapLabel label = (BitmapLabel)this.teamSelectView.getChildByTag(5);
        Menu menu = (Menu)this.teamSelectView.getChildByTag(6);
        // Reads the highlighted button every frame; tag 3, for example, shows USA with bars 100,
        // 65 and 45.
        Button b = (Button)menu.children.elementAt(menu.selectedIndex);
        label.setText(this.teams[b.tag - 1].name);
        ((BarSprite)this.teamSelectView.getChildByTag(1))
                .updateClip(this.teams[b.tag - 1].start);
        ((BarSprite)this.teamSelectView.getChildByTag(2))
                .updateClip(this.teams[b.tag - 1].end);
        ((BarSprite)this.teamSelectView.getChildByTag(3))
                .updateClip(this.teams[b.tag - 1].step);
    }

    public final void onSelected(SceneNode node)
    {
        switch (node.tag)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            GameState.currentTeam = node.tag;
            // Tournament mode leaves without picking an opponent or starting a match.
            if (GameState.tournamentMode == true)
            {
                Director.getInstance().replaceScene(new TournamentScene());
                return;
            }
            else
            {
                // Redraws until the opponent differs from the chosen team.
                while ((GameState.opponentTeam = Debug.randomInt(1, 4)) == GameState.currentTeam)
                {
                }
            }
            GameState.inning = 1;
            GameState.startGame();
            break;
        }
    }

	public final boolean onKeyDown(int key)
	{
		if (key == InputHandler.softLeftKey)
		{
         Director.getInstance().replaceScene(new LevelSelectScreen());
		}
		// Returns false even after switching scenes, so the key is not reported as handled.
		return false;
	}
    
    
}
