/*
 * Plays quick matches end to end through GameRunner: choosing innings and a team, batting,
 * pitching, the field play after a hit, and the result screen. newMatch sets up a match outside
 * the tournament on the game thread and waits for the half's title screen. Tests then change
 * GameState there directly to reach a given count, side or inning. Timing comes from the live game
 * loop, so swingInTime polls the pitch before pressing fire.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickGameTest
{
	/** Swings when the pitch is 350 to 150 ms from the batter, inside the 400 ms window. */
	static void swingInTime(BatterScreen screen)
	{
		GameRunner.waitFor("a pitch in the swing window", () -> {
			// lastPitchTime minus now is the time left before the ball reaches the batter.
			long toBall = screen.lastPitchTime - System.currentTimeMillis();
			return screen.ballSprite.visible && toBall < 350 && toBall > 150;
		});
		// Fire is pressed and released by hand, only 50 ms apart, to stay inside the swing window.
		Debug.canvas.keyPressed(InputHandler.keyFire);
		GameRunner.pause(50);
		Debug.canvas.keyReleased(InputHandler.keyFire);
	}

	@Test
	public void battingHalfCountsStrikesAndSendsHitsToTheField()
	{
		GameRunner.start();
		GameRunner.onGame(() -> {
			GameState.tournamentMode = false;
			GameState.selectedDifficulty = 3;
			GameState.inning = 1;
			GameState.startGame();
		});
		GameRunner.waitScene(NewGameScene.class);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(BatterScreen.class);
		BatterScreen screen = (BatterScreen)GameRunner.scene();
		// Waiting for one strike lets a pitch pass unswung first.
		GameRunner.waitFor("a strike", () -> GameState.battingStats.strikes == 1);
		swingInTime(screen);
		GameRunner.waitScene(StadiumScene.class);
		GameRunner.waitScene(BatterScreen.class);
		// A hit resets the strike count and either puts a runner on the field or makes an out.
		assertEquals(0, GameState.battingStats.strikes);
		assertTrue(GameState.activePieces.size() + GameState.battingStats.outs >= 1);
		assertEquals("", GameRunner.errors());
	}

	static void newMatch(int innings)
	{
		GameRunner.start();
		GameRunner.onGame(() -> {
			GameState.tournamentMode = false;
			// selectedDifficulty holds the match length in innings.
			GameState.selectedDifficulty = innings;
			GameState.inning = 1;
			GameState.startGame();
		});
		GameRunner.waitScene(NewGameScene.class);
	}

	private static String title()
	{
		// The half's title label is the scene's second child.
		return ((BitmapLabel)GameRunner.scene().children.elementAt(1)).getText();
	}

	@Test
	public void inningsAndTeamChoicesStartAMatchAgainstAnotherTeam()
	{
		GameRunner.start();
		Registrar.resetTranslations();
		GameRunner.show(() -> new LevelSelectScreen());
		// Down then fire picks the second length, 6 innings, and opens team selection.
		GameRunner.key(InputHandler.keyDown);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(RestartScene.class);
		assertEquals(6, GameState.selectedDifficulty);

		RestartScene teams = (RestartScene)GameRunner.scene();
		SceneNode view = (SceneNode)teams.children.elementAt(0);
		// The label tagged 5 shows the focused team's name and follows right presses.
		GameRunner.waitFor("the first team's name", () -> "Cuba".equals(((BitmapLabel)view.getChildByTag(5)).getText()));
		GameRunner.key(InputHandler.keyRight);
		GameRunner.waitFor("the focused team's name", () -> "Australia".equals(((BitmapLabel)view.getChildByTag(5)).getText()));
		// The left soft key goes back to the innings choice.
		GameRunner.key(InputHandler.softLeftKey);
		GameRunner.waitScene(LevelSelectScreen.class);

		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(RestartScene.class);
		assertEquals(3, GameState.selectedDifficulty);
		// The team item tagged 3 inside the group tagged 6.
		SceneNode usa = ((SceneNode)GameRunner.scene().children.elementAt(0)).getChildByTag(6).getChildByTag(3);
		GameRunner.tap(usa);
		GameRunner.waitScene(NewGameScene.class);
		assertEquals(3, GameState.currentTeam);
		// The opponent differs from the chosen team.
		assertNotEquals(3, GameState.opponentTeam);
		assertEquals("First half", title());

		GameRunner.show(() -> new LevelSelectScreen());
		// Up from the first item wraps to the last one, which returns to the main menu.
		GameRunner.key(InputHandler.keyUp);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(GameEvent.class);
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void threeStrikesMakeAnOutAndThreeOutsEndTheHalf()
	{
		newMatch(3);
		// A tap anywhere also leaves the title screen.
		GameRunner.tap(10, 10);
		GameRunner.waitScene(BatterScreen.class);
		GameRunner.onGame(() -> {
			// With two strikes and one out, the next strike makes the second out and clears the
			// count.
			GameState.battingStats.strikes = 2;
			GameState.battingStats.outs = 1;
		});
		GameRunner.waitFor("an out", () -> GameState.battingStats.outs == 2);
		assertEquals(0, GameState.battingStats.strikes);
		// Two strikes with two outs: the next strike is the third out, which ends the half.
		GameRunner.onGame(() -> GameState.battingStats.strikes = 2);
		GameRunner.waitScene(NewGameScene.class);
		assertEquals("Second half", title());
		GameRunner.key(InputHandler.keyNum5);
		GameRunner.waitScene(PitcherScreen.class);
		// The sides have changed: team two bats, team one stays active, and the out count starts
		// again.
		assertTrue(GameState.battingStats == GameState.teamTwoStats);
		assertTrue(GameState.teamOneStats.active);
		assertEquals(0, GameState.battingStats.outs);
	}

	@Test
	public void pitchingByKeysAndTouchEndsInAStrikeOrAHit()
	{
		newMatch(3);
		GameRunner.onGame(() -> {
			// Two side changes from the first half land on the pitching screen.
			GameState.switchSides();
			GameState.switchSides();
		});
		GameRunner.waitScene(PitcherScreen.class);
		PitcherScreen screen = (PitcherScreen)GameRunner.scene();
		// the first direction shows the target; holding one moves the marker off centre
		GameRunner.key(InputHandler.keyRight);
		assertFalse(screen.throwSelector.visible);
		assertTrue(screen.targetArea.visible);
		Debug.canvas.keyPressed(InputHandler.keyRight);
		// Holding right for 400 ms moves marker 9 to an x between 16 and 32.
		GameRunner.pause(400);
		Debug.canvas.keyReleased(InputHandler.keyRight);
		int x = screen.targetArea.getChildByTag(9).position.x;
		assertTrue("marker at " + x, x > 16 && x < 32);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitFor("a strike", () -> GameState.battingStats.strikes == 1);
		GameRunner.waitFor("the selector again", () -> screen.throwSelector.visible);

		// by touch, with the marker back in the centre: a hit
		GameRunner.tap(screen.throwSelector);
		assertTrue(screen.targetArea.visible);
		// Tapping the target area pitches with the marker back in the centre, which ends in a hit.
		GameRunner.tap(screen.targetArea);
		GameRunner.waitScene(StadiumScene.class);
		GameRunner.waitScene(PitcherScreen.class);
		GameRunner.waitFor("the selector again", () -> screen.throwSelector.visible);
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void theFieldCountsOutsAndRuns()
	{
		newMatch(3);
		GameRunner.onGame(() -> GameState.switchSides());
		GameRunner.waitScene(BatterScreen.class);
		final Enemy[] pieces = new Enemy[2];
		GameRunner.onGame(() -> {
			// Everything in this step runs between two frames, so the field is set up before any
			// of its actions run.
			GameState.currentGame = new StadiumScene();
			Director.getInstance().pushScene(GameState.currentGame);
			GameState.currentGame.launchBall();
			// the batter runs for first: caught out there, he is out and leaves the field
			pieces[0] = (Enemy)GameState.activePieces.lastElement();
			SceneNode field = pieces[0].parent;
			StadiumScene.consumeSlot(1);
			// the ball is dead and the fielders out of play, so nothing else happens on the field
			field.getChildByTag(100).removeAllActions();
			field.getChildByTag(100).visible = false;
			// The fielders are removed so nobody else acts on the runner.
			GameState.enemies.removeAllElements();
			// a runner coming home from third scores, walks off and leaves the field
			pieces[1] = Enemy.create(GameState.battingStats);
			pieces[1].setPosition(field.getChildByTag(14).position);
			pieces[1].targetTag = 14;
			field.addChildWithZOrder(pieces[1], 1);
			GameState.activePieces.addElement(pieces[1]);
			pieces[1].moveToTag(11);
		});
		// The out is counted and the batter removed within that same step.
		assertEquals(1, GameState.battingStats.outs);
		assertFalse(GameState.activePieces.contains(pieces[0]));
		GameRunner.waitFor("a run", () -> GameState.battingStats.runs == 1);
		// After scoring, the runner leaves activePieces and the field hands back to batting.
		GameRunner.waitFor("the runner to walk off", () -> !GameState.activePieces.contains(pieces[1]));
		GameRunner.waitScene(BatterScreen.class);
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void inningsCountUpAndTheResultEndsTheMatch()
	{
		newMatch(2);
		GameRunner.onGame(() -> {
			GameState.switchSides();
			GameState.switchSides();
			Director.getInstance().replaceScene(new NewGameScene());
		});
		// Two side changes from inning 1 reach inning 2, still titled as a first half.
		assertEquals(2, GameState.inning);
		assertEquals("First half", title());
		GameRunner.onGame(() -> {
			GameState.switchSides();
			GameState.switchSides();
			// Two more changes pass the match length, so the title shows the result: 2 runs each
			// is a draw.
			GameState.teamOneStats.runs = 2;
			GameState.teamTwoStats.runs = 2;
			Director.getInstance().replaceScene(new NewGameScene());
		});
		assertEquals("DRAW", title());
		GameRunner.onGame(() -> {
			GameState.inning = 2;
			// With 2 runs against 3 the title reads a loss, and with 4 against 3 a win.
			GameState.teamTwoStats.runs = 3;
			Director.getInstance().replaceScene(new NewGameScene());
		});
		assertEquals("You lost!", title());
		GameRunner.onGame(() -> {
			GameState.inning = 2;
			GameState.teamOneStats.runs = 4;
			Director.getInstance().replaceScene(new NewGameScene());
		});
		assertEquals("You won!", title());
		// Fire on the result returns to the main menu and clears the game scene.
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(GameEvent.class);
		assertEquals(null, GameState.gameScene);
	}
}
