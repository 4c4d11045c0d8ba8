/**
 * Builds the tournament bracket from tournamentView.ccbi. The player's team is moved into slot 1,
 * and GameState.stage decides which winners, disabled teams or unknown placeholders fill slots 2
 * to 7; it also sets GameState.opponentTeam. Fire or key 5 advances GameState before stage 2. From
 * stage 2 on, the press only sets leaving, and the release calls onTouchDown, which opens
 * GameEvent at stage 3 and advances otherwise. Soft left at stage 0 opens RestartScene.
 */
public final class TournamentScene extends Layer
{
	private SceneNode root = null;
	/** Set by a fire pressed on a finished tournament's bracket, which leaves on its release. */
	private boolean leaving = false;

	public TournamentScene()
	{
		this.root = CcbiReader.loadScene("tournamentView.ccbi", this);

		// When the background image cannot be created, a full-screen gradient with 64 bands is
		// added behind everything at z-order -10.
		if(TextureSprite.create("background_generic.png") == null)
			this.addChildWithZOrder(GradientBarLayer.create(Debug.screenWidth, Debug.screenHeight, 64), -10);
		SequenceAction sequence = SequenceAction.create(new TimedAction[]{DelayAction.delayOf(500), NodeCallbackAction.create(new NodeCallbackImpl())});
		// The node tagged 8 runs the callback every 500 ms, forever.
		this.root.getChildByTag(8).addAction(RepeatForeverAction.wrapForever(sequence));
		this.addChild(this.root);
		String[] teamImages=new String[]{"team1.png", "team2.png", "team3.png", "team4.png"};
		String[] disabledImages=new String[]{"team1_disabled.png", "team2_disabled.png", "team3_disabled.png", "team4_disabled.png"};
		// Move the player's team into the first slot
		if (GameState.currentTeam != 1)
		{
			// Example: with currentTeam 3, team3.png moves to index 0 and team1.png to index 2,
			// and the disabled names swap the same way; currentTeam must be 1 to 4.
			String swap = teamImages[GameState.currentTeam - 1];
			teamImages[GameState.currentTeam - 1] = teamImages[0];
			teamImages[0] = swap;
			swap = disabledImages[GameState.currentTeam - 1];
			disabledImages[GameState.currentTeam - 1] = disabledImages[0];
			disabledImages[0] = swap;
		}
		if (GameState.stage == 0)
		{
			for (int slot = 1; slot <= 4; slot++)
			{
				this.setTeamSprite(teamImages[slot - 1], slot);
			}
			for (int slot = 5; slot <= 7; slot++)
			{
				this.setTeamSprite("team_unknown.png", slot);
			}
			// At stage 0 the opponent is the team in slot 2.
			GameState.opponentTeam = TournamentScene.parseTeamIndex(teamImages[1]);
		}
		if (GameState.stage > 0)
		{
			for (int slot = 1; slot <= 4; slot++)
			{
				this.setTeamSprite(teamImages[slot - 1], slot);
			}
			// From stage 1 on, the teams at index 0 and index 2 move on to slots 5 and 6, slots 2
			// and 4 show their teams disabled, and the opponent is the team at index 2.
			this.setTeamSprite(teamImages[0], 5);
			this.setTeamSprite(teamImages[2], 6);
			this.setTeamSprite(disabledImages[1], 2);
			this.setTeamSprite(disabledImages[3], 4);
			this.setTeamSprite("team_unknown.png", 7);
			GameState.opponentTeam = TournamentScene.parseTeamIndex(teamImages[2]);
		}
		if (GameState.stage == 2)
		{
			this.setTeamSprite(disabledImages[2], 6);
			this.setTeamSprite(teamImages[0], 7);
			this.setTeamSprite("background_win.png", 0);
			((BitmapLabel)this.root.getChildByTag(9)).setText("Congratulations!");
		}
		Registrar.translateTree(this);
		return;
	}// end function

	private void setTeamSprite ( String imagePath,  int tag )
	{
		// If the image cannot be created, the target keeps its current texture.
		TextureSprite target = (TextureSprite)this.root.getChildByTag(tag);
		TextureSprite source;
		if ((source = TextureSprite.create(imagePath)) != null)
		{
			target.texture = source.texture;
		}
		return;
	}// end function

	public final boolean onKeyDown ( int keyCode )
	{
		if (keyCode != InputHandler.keyFire && keyCode != InputHandler.keyNum5)
		{
			if (keyCode == InputHandler.softLeftKey && GameState.stage == 0)
			{
				Director.getInstance().replaceScene(new RestartScene());
			}
			return false;
		}
		// A finished tournament leaves the bracket on the release, so the main menu does not get
		// it. Any earlier stage advances the game state now.
		this.leaving = GameState.stage >= 2;
		if (!this.leaving)
		{
			GameState.advance();
		}
		return true;
	}// end function

	public final boolean onKeyUp ( int keyCode )
	{
		if (!this.leaving || (keyCode != InputHandler.keyFire && keyCode != InputHandler.keyNum5))
		{
			return false;
		}
		return this.onTouchDown(null);
	}// end function

	public final boolean onTouchDown ( Point touch )
	{
		if (GameState.stage == 3)
		{
			Director.getInstance().replaceScene(new GameEvent());
		}
		else
		{
			GameState.advance();
		}
		return true;
	}// end function

	// Reads the digit following "team" in an image name
	private static  int parseTeamIndex ( String imagePath )
	{
		// Example: "team3.png" gives "3.png", then "3", then 3; a name without a digit there
		// throws NumberFormatException.
		return Integer.parseInt(imagePath.substring(4).substring(0, 1));
	}// end function

}
