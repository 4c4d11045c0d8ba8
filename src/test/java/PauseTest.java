/*
 * Opens the pause overlay during a match and checks each of its items by keys and by touch. The
 * overlay is the shared GameState.overlay node: it counts as open while it has a parent and closed
 * once that parent is null. Its Menu is its last child. Matches start through
 * QuickGameTest.newMatch, and game state is changed only on the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest
{
	private static Menu overlayMenu()
	{
		return (Menu)GameState.overlay.children.lastElement();
	}

	@Test
	public void pauseOverlayTakesTheKeysAndResumes()
	{
		QuickGameTest.newMatch(3);
		// Fire leaves the half's title screen for batting.
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(BatterScreen.class);
		BatterScreen screen = (BatterScreen)GameRunner.scene();
		// The right soft key attaches the overlay to the current screen.
		GameRunner.key(InputHandler.softRightKey);
		assertSame(screen, GameState.overlay.parent);
		GameRunner.key(InputHandler.keyDown);
		assertEquals(1, overlayMenu().selectedIndex);
		GameRunner.key(InputHandler.keyUp);
		// fire chooses Resume; the screen does not swing
		GameRunner.key(InputHandler.keyFire);
		assertNull(GameState.overlay.parent);
		// No action tagged 10 on the batter sprite, so the fire that resumed did not also reach
		// the batting screen.
		assertNull(screen.batterSprite.getActionByTag(10));

		// by touch on the pitching screen: the pause button, then Resume
		GameRunner.onGame(() -> GameState.switchSides());
		GameRunner.waitScene(PitcherScreen.class);
		// The pause button sits at the top right corner.
		GameRunner.tap(Debug.screenWidth - 5, 5);
		assertTrue(GameState.overlay.parent instanceof PitcherScreen);
		GameRunner.tap((SceneNode)overlayMenu().children.elementAt(0));
		assertNull(GameState.overlay.parent);
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void restartPlaysTheMatchAgainAndMainMenuEndsIt()
	{
		QuickGameTest.newMatch(6);
		GameRunner.onGame(() -> GameState.switchSides());
		GameRunner.waitScene(BatterScreen.class);
		int team = GameState.currentTeam;
		GameRunner.onGame(() -> {
			// Score, strike count and inning are changed on the game thread so the restart has
			// something to reset.
			GameState.teamOneStats.runs = 3;
			GameState.battingStats.strikes = 2;
			GameState.inning = 4;
		});
		GameRunner.key(InputHandler.softRightKey);
		// Down then fire chooses the second item, Restart, which keeps the difficulty of 6 and the
		// team but clears the score and count.
		GameRunner.key(InputHandler.keyDown);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(NewGameScene.class);
		assertEquals(1, GameState.inning);
		assertEquals(6, GameState.selectedDifficulty);
		assertEquals(team, GameState.currentTeam);
		assertEquals(0, GameState.teamOneStats.runs);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(BatterScreen.class);
		assertEquals(0, GameState.battingStats.strikes);

		GameRunner.key(InputHandler.softRightKey);
		GameRunner.key(InputHandler.keyDown);
		// Two downs then fire choose the third item, which ends the match and clears both game
		// scene fields.
		GameRunner.key(InputHandler.keyDown);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(GameEvent.class);
		assertNull(GameState.gameScene);
		assertNull(GameState.currentGame);
		assertFalse(GameRunner.scene() instanceof BatterScreen);
	}
}
