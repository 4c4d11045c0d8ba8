/*
 * Drives tournaments through the running game and checks the bracket after each match. Instead of
 * playing, finishMatch writes the inning, batting side and runs into GameState through onGame and
 * reloads the game scene, so fire ends the match with those runs. One test wins the championship;
 * the other ends tournaments by a loss and a draw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest
{
	/**
	 * Reads the image path of the bracket child with this tag, taking the bracket to be the
	 * scene's last child.
	 */
	private static String slot(int tag)
	{
		SceneNode bracket = (SceneNode)GameRunner.scene().children.lastElement();
		return ((TextureSprite)bracket.getChildByTag(tag)).texture.texture2d.path;
	}

	/** Plays the match to its end with these runs and takes the result's "continue". */
	private static void finishMatch(int playerRuns, int opponentRuns)
	{
		GameRunner.waitScene(NewGameScene.class);
		GameRunner.onGame(() -> {
			GameState.inning = GameState.selectedDifficulty;
			GameState.sideToggle = 1;
			GameState.battingStats = GameState.teamTwoStats;
			GameState.teamOneStats.runs = playerRuns;
			GameState.teamTwoStats.runs = opponentRuns;
			Director.getInstance().replaceScene(new NewGameScene());
		});
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(TournamentScene.class);
	}

	/**
	 * Fire pressed and released in frames of their own, as a held key is: the bracket leaves for
	 * the main menu, which takes neither.
	 */
	private static void leaveTheFinishedBracket()
	{
		InputHandler input = InputHandler.getInstance();
		Debug.canvas.keyPressed(InputHandler.keyFire);
		// Waiting for each state to register before going on keeps the press and the release out
		// of the same frame.
		GameRunner.waitFor("the press", () -> input.isKeyPressed(InputHandler.keyFire));
		GameRunner.pause(300);
		Debug.canvas.keyReleased(InputHandler.keyFire);
		GameRunner.waitFor("the release", () -> !input.isKeyPressed(InputHandler.keyFire));
		GameRunner.waitScene(GameEvent.class);
		// A menu button that is chosen slides for 500 ms before its screen opens.
		GameRunner.pause(800);
		// Still being on the menu after the slide time shows that neither key chose a button.
		assertTrue("scene " + GameRunner.scene(), GameRunner.scene() instanceof GameEvent);
	}

	@Test
	public void aTournamentIsWonThroughToTheChampionship()
	{
		GameRunner.start();
		Registrar.resetTranslations();
		GameRunner.show(() -> new GameEvent());
		GameRunner.key(InputHandler.keyDown);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(LevelSelectScreen.class);
		assertTrue(GameState.tournamentMode);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(RestartScene.class);
		// Two rights then fire pick team 3, which the bracket puts in slot 1 against team 2 in
		// slot 2.
		GameRunner.key(InputHandler.keyRight);
		GameRunner.key(InputHandler.keyRight);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(TournamentScene.class);
		assertEquals(3, GameState.currentTeam);
		assertEquals("team3.png", slot(1));
		assertEquals("team2.png", slot(2));
		assertEquals(2, GameState.opponentTeam);

		GameRunner.key(InputHandler.softLeftKey);
		GameRunner.waitScene(RestartScene.class);
		// Soft left goes back to the team choice; tapping the child tagged 3 under the child
		// tagged 6 returns to the bracket.
		GameRunner.tap(((SceneNode)GameRunner.scene().children.elementAt(0)).getChildByTag(6).getChildByTag(3));
		GameRunner.waitScene(TournamentScene.class);

		GameRunner.tap(120, 160);
		finishMatch(2, 1);
		assertEquals(1, GameState.stage);
		assertEquals(1, GameState.opponentTeam);
		assertEquals("team2_disabled.png", slot(2));

		// The 2 to 1 win moved play to stage 1 against team 1 and greyed team 2. Num5 starts the
		// next match, and winning it fills the final slot 7.
		GameRunner.key(InputHandler.keyNum5);
		finishMatch(5, 0);
		assertEquals(2, GameState.stage);
		assertEquals("team3.png", slot(7));
		SceneNode bracket = (SceneNode)GameRunner.scene().children.lastElement();
		assertEquals("Congratulations!", ((BitmapLabel)bracket.getChildByTag(9)).getText());

		leaveTheFinishedBracket();
		assertEquals(3, GameState.stage);
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void aLossOrADrawEndsTheTournament()
	{
		GameRunner.start();
		// These are player and opponent runs for a 0 to 1 loss and a 2 to 2 draw. Either must end
		// the tournament at stage 3, as the championship does.
		int[][] results = {{0, 1}, {2, 2}};
		for (int i = 0; i < results.length; i++)
		{
			GameRunner.onGame(() -> {
				GameState.tournamentMode = true;
				GameState.stage = 0;
				Director.getInstance().replaceScene(new TournamentScene());
			});
			GameRunner.key(InputHandler.keyFire);
			finishMatch(results[i][0], results[i][1]);
			assertEquals(3, GameState.stage);
			leaveTheFinishedBracket();
		}
	}
}
