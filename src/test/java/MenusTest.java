/*
 * Plays the running game's menus through GameRunner, which queues key and pointer events on the
 * canvas and waits for the scene each step should lead to. Each test shows a screen on the game
 * thread and moves the selection or taps an item. It then checks the next scene, the saved
 * preference, the audio state or the text of labels. menu() and firstLabel() read the current
 * scene's children on every call, so they see whichever scene is showing. Several tests end by
 * requiring an empty engine error log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenusTest
{
	static Menu menu()
	{
		// Walks from the last child down, so the Menu added latest to the scene wins.
		for (int i = GameRunner.scene().children.size(); i-- != 0;)
		{
			if (GameRunner.scene().children.elementAt(i) instanceof Menu)
			{
				return (Menu)GameRunner.scene().children.elementAt(i);
			}
		}
		throw new AssertionError("no menu on " + GameRunner.scene());
	}

	private static String firstLabel()
	{
		// First BitmapLabel from the front, or null when the scene has none.
		for (int i = 0; i < GameRunner.scene().children.size(); i++)
		{
			if (GameRunner.scene().children.elementAt(i) instanceof BitmapLabel)
			{
				return ((BitmapLabel)GameRunner.scene().children.elementAt(i)).getText();
			}
		}
		return null;
	}

	@Test
	public void languageChoiceTranslatesLaterScreensAndIsSaved()
	{
		GameRunner.start();
		GameRunner.show(() -> new LanguageMenu());
		// Down then fire picks the second language, which the asserts show is Spanish, saved as es
		// and used for the next screen's question.
		GameRunner.key(InputHandler.keyDown);
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(MenuScene.class);
		assertEquals("Activar sonido?", firstLabel());
		assertEquals("es", Preferences.readValue("lang"));

		GameRunner.show(() -> new LanguageMenu());
		// The first item, tapped at its screen position, is English.
		GameRunner.tap((SceneNode)menu().children.elementAt(0));
		GameRunner.waitScene(MenuScene.class);
		assertEquals("Enable sounds?", firstLabel());
		assertEquals("en", Preferences.readValue("lang"));
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void soundQuestionMutesOnNoAndThenOpensTheMainMenu() throws Exception
	{
		GameRunner.start();
		GameRunner.show(() -> new MenuScene());
		// Right then 5 answers the sound question with the second choice, which mutes the game and
		// stops the music.
		GameRunner.key(InputHandler.keyRight);
		GameRunner.key(InputHandler.keyNum5);
		GameRunner.waitScene(GameEvent.class);
		assertTrue(AudioManager.getInstance().isMuted());
		assertFalse(AudioManager.getInstance().isMusicPlaying());

		GameRunner.show(() -> new MenuScene());
		// Tapping the first choice leaves the sound on.
		GameRunner.tap((SceneNode)menu().children.elementAt(0));
		GameRunner.waitScene(GameEvent.class);
		assertFalse(AudioManager.getInstance().isMuted());

		// the same tune keeps its player; another tune closes it
		java.lang.reflect.Field music = AudioManager.class.getDeclaredField("musicPlayer");
		music.setAccessible(true);
		GameRunner.onGame(() -> AudioManager.getInstance().playMusic("menu.mid"));
		Player player = (Player)music.get(AudioManager.getInstance());
		GameRunner.onGame(() -> AudioManager.getInstance().playMusic("menu.mid"));
		assertSame(player, music.get(AudioManager.getInstance()));
		GameRunner.onGame(() -> AudioManager.getInstance().playMusic("hit.mid"));
		// Switching to another tune leaves the old player closed.
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens()
	{
		GameRunner.start();
		// Resets translations so an earlier Spanish choice does not change the main menu texts.
		Registrar.resetTranslations();
		// The scene expected for each main menu item by position; the first two both lead to level
		// selection.
		Class[] opens = {LevelSelectScreen.class, LevelSelectScreen.class, LanguageMenu.class, OptionsScene.class, HelpScreen.class};
		for (int choice = 0; choice < opens.length; choice++)
		{
			GameRunner.show(() -> new GameEvent());
			Menu menu = menu();
			// Each down moves the focus one item, so the item at choice is focused before it is
			// chosen.
			for (int i = 0; i < choice; i++)
			{
				GameRunner.key(InputHandler.keyDown);
			}
			MenuItemFactory item = (MenuItemFactory)menu.children.elementAt(choice);
			assertTrue(item.focused);
			assertTrue(item.downSprite.visible);
			assertFalse(item.normalSprite.visible);
			// Even items are chosen with fire and odd ones by a tap, so both paths are covered.
			if (choice % 2 == 0)
			{
				GameRunner.key(InputHandler.keyFire);
			}
			else
			{
				GameRunner.tap(item);
			}
			// After a choice, the following item, wrapping over the six items, is hidden.
			assertFalse(((SceneNode)menu.children.elementAt((choice + 1) % 6)).visible);
			GameRunner.waitScene(opens[choice]);
		}
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void aboutAndHelpGoBackToTheMainMenu()
	{
		GameRunner.start();
		GameRunner.show(() -> new OptionsScene());
		// Fire, or a tap near the top left corner, both leave the options screen for the main
		// menu.
		GameRunner.key(InputHandler.keyFire);
		GameRunner.waitScene(GameEvent.class);
		GameRunner.show(() -> new OptionsScene());
		GameRunner.tap(10, 10);
		GameRunner.waitScene(GameEvent.class);

		GameRunner.show(() -> new HelpScreen());
		// Loading the help font before leaving lets the test check that a later load builds a new
		// font, so leaving help drops the cached one.
		BitmapFont help = BitmapFont.load("help.fnt");
		GameRunner.key(InputHandler.keyNum5);
		GameRunner.waitScene(GameEvent.class);
		assertNotSame(help, BitmapFont.load("help.fnt"));
		GameRunner.show(() -> new HelpScreen());
		// A tap at the centre of the 240 by 320 screen also leaves help.
		GameRunner.tap(120, 160);
		GameRunner.waitScene(GameEvent.class);
	}

	static final class Target extends SceneNode
	{
		/**
		 * Holds the node the button last reported through onSelected, or null.
		 */
		SceneNode chosen = null;

		public void onSelected(SceneNode node)
		{
			chosen = node;
		}
	}

	@Test
	public void textButtonTakesAPressAndReleaseInsideItsLabel()
	{
		GameRunner.start();
		Target target = new Target();
		TextButton button = TextButton.newButton(BitmapLabel.create("Resume", "font1.fnt"), target);
		button.setPositionXY(100, 100);
		BitmapLabel label = (BitmapLabel)button.children.elementAt(0);
		// With anchor 50 the label spans halfWidth on either side of x 100.
		int halfWidth = label.textWidth / 2;
		// anchor 50: the label is centred on the position
		assertTrue(button.onTouchDown(Point.create(100 - halfWidth + 1, 100)));
		assertFalse(button.onTouchUp(Point.create(100 + halfWidth - 1, 100)));
		assertSame(button, target.chosen);

		target.chosen = null;
		// Two pixels past the right edge is refused.
		assertFalse(button.onTouchDown(Point.create(100 + halfWidth + 2, 100)));
		assertTrue(button.onTouchDown(Point.create(100, 100)));
		// Moving and releasing one text height lower lands outside the label, so nothing is
		// selected.
		button.onTouchMoved(Point.create(100, 100 + label.textHeight));
		button.onTouchUp(Point.create(100, 100 + label.textHeight));
		assertEquals(null, target.chosen);

		// A disabled button refuses presses.
		button.enabled = false;
		assertFalse(button.onTouchDown(Point.create(100, 100)));
	}

	@Test
	public void translationLeavesUnknownTextsAndTheRootAsTheyAre()
	{
		GameRunner.start();
		SceneNode root = BitmapLabel.create("Quit", "font1.fnt");
		SceneNode group = new SceneNode();
		root.addChild(group);
		group.addChild(BitmapLabel.create("Quit", "font1.fnt"));
		group.addChild(BitmapLabel.create("Home run", "font1.fnt"));
		// Spanish strings are loaded only for this call and reset right after, so later tests read
		// English.
		Registrar.loadSpanishStrings();
		Registrar.translateTree(root);
		Registrar.resetTranslations();
		// The root label keeps Quit because only nodes below it are translated, and a text with no
		// Spanish entry stays as it is.
		assertEquals("Quit", ((BitmapLabel)root).getText());
		assertEquals("Salir", ((BitmapLabel)group.children.elementAt(0)).getText());
		assertEquals("Home run", ((BitmapLabel)group.children.elementAt(1)).getText());
	}
}
