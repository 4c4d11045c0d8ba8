/**
 * Shown between halves: "First half", "Second half", or the result once the chosen number of
 * innings is played. A finished second half moves the inning on. "continue" (fire, 5 or a touch)
 * starts the next half, or after the result leaves the match.
 */
public final class NewGameScene extends Layer
{
	private boolean over = false;
	/** Set by a fire press on this screen, so the release of a press made before it is ignored. */
	private boolean pressed = false;

	public NewGameScene()
	{
		String title = "Second half";
		// Team two bats in the second half; a fresh match has new teams, so it is never batting.
		if (GameState.sideToggle == 1)
		{
			title = "First half";
			// A reference comparison: the inning moves on only when team two's record is the
			// batting one.
			if (GameState.battingStats == GameState.teamTwoStats)
			{
				GameState.inning++;
			}
		}
		// For example, with 3 innings chosen, the result shows once inning reaches 4.
		if (GameState.inning > GameState.selectedDifficulty)
		{
			this.over = true;
			int player = GameState.teamOneStats.runs;
			int opponent = GameState.teamTwoStats.runs;
			// Equal runs show DRAW.
			title = player > opponent ? "You won!" : (player == opponent ? "DRAW" : "You lost!");
		}
		this.addChild(ColorLayer.create(Debug.screenWidth, Debug.screenHeight, 0xffffff));
		BitmapLabel label = BitmapLabel.create(title, "font1.fnt");
		label.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2 + 20);
		this.addChild(label);
		label = BitmapLabel.create("continue", "font1.fnt");
		label.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2 - 20);
		this.addChild(label);
		Registrar.translateTree(this);
	}

	private void proceed()
	{
		// Before the result, only the sides switch, and this method changes no scene.
		if (!this.over)
		{
			GameState.switchSides();
			return;
		}
		// A win moves the stage on, and anything else sets it to 3. The stage is set before
		// endGame.
		if (GameState.tournamentMode)
		{
			if (GameState.teamOneStats.runs > GameState.teamTwoStats.runs)
			{
				GameState.stage++;
			}
			else
			{
				GameState.stage = 3;
			}
			GameState.endGame();
			Director.getInstance().replaceScene(new TournamentScene());
			return;
		}
		GameState.endGame();
		Director.getInstance().replaceScene(new GameEvent());
	}

	public final boolean onKeyDown(int key)
	{
		// Any other key clears pressed, so a later fire release is ignored.
		this.pressed = key == InputHandler.keyFire || key == InputHandler.keyNum5;
		return this.pressed;
	}

	public final boolean onKeyUp(int key)
	{
		if (this.pressed && (key == InputHandler.keyFire || key == InputHandler.keyNum5))
		{
			this.proceed();
			return true;
		}
		return false;
	}

	public final boolean onTouchDown(Point p)
	{
		// A touch anywhere moves on and is reported as handled.
		this.proceed();
		return true;
	}
}
