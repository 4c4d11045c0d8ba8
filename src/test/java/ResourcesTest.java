/*
 * Loads the packaged layouts, fonts and sprite sheets inside the running game and checks that each
 * holds what its screen looks up. load() reads a layout under a new Layer and asserts that every
 * listed tag resolves, then returns the root for further checks. A font file written at run time
 * checks Latin-1 glyphs and glyphs placed far across their page image. The last test builds every
 * screen and reads the engine's log for load failures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourcesTest
{
	private static SceneNode load(String layout, int[] tags)
	{
		SceneNode root = CcbiReader.loadScene(layout, new Layer());
		// The messages name the layout and the missing tag, so a broken resource shows where it
		// is.
		assertNotNull(layout, root);
		for (int i = 0; i < tags.length; i++)
		{
			assertNotNull(layout + " tag " + tags[i], root.getChildByTag(tags[i]));
		}
		return root;
	}

	@Test
	public void layoutsHoldTheNodesTheirScreensLookUp()
	{
		GameRunner.start();
		SceneNode pitcher = load("pitcherView.ccbi", new int[] {1, 2, 3, 4});
		assertTrue(pitcher.getChildByTag(1) instanceof TextureSprite);
		assertTrue(pitcher.getChildByTag(2) instanceof TextureSprite);
		load("batterView.ccbi", new int[] {1, 2});
		load("stadiumView.ccbi", new int[] {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22});
		SceneNode teams = load("teamSelectView.ccbi", new int[] {1, 2, 3, 5, 6});
		assertTrue(teams.getChildByTag(5) instanceof BitmapLabel);
		for (int i = 1; i <= 4; i++)
		{
			assertTrue(teams.getChildByTag(6).getChildByTag(i) instanceof MenuItemFactory);
		}
		// The layout name is spelled as the game loads it.
		SceneNode innings = load("innigsSelect.ccbi", new int[] {1, 2, 3, 4});
		SceneNode item = innings.getChildByTag(1);
		// The first and last innings items are the same kind of node.
		assertEquals(item.getClass(), innings.getChildByTag(4).getClass());
		boolean menuFound = false;
		for (int i = 0; i < innings.children.size(); i++)
		{
			if (innings.children.elementAt(i) instanceof Menu)
			{
				menuFound = true;
				// Each innings item also sits inside the Menu under tags 1 to 4.
				for (int tag = 1; tag <= 4; tag++)
				{
					assertTrue(((SceneNode)innings.children.elementAt(i)).getChildByTag(tag) instanceof MenuItemFactory);
				}
			}
		}
		assertTrue(menuFound);
		SceneNode bracket = load("tournamentView.ccbi", new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
		assertTrue(bracket.getChildByTag(9) instanceof BitmapLabel);
		load("aboutView.ccbi", new int[] {8});
		assertEquals("", GameRunner.errors());
	}

	@Test
	public void fontsTakeLatinOneCharactersAndGlyphsFarAcrossTheirPage() throws Exception
	{
		GameRunner.start();
		File dir = new File(ResourcesTest.class.getResource("/").toURI());
		// Written beside the test classes so BitmapFont can load it by name.
		FileOutputStream file = new FileOutputStream(new File(dir, "wide.fnt"));
		// Two glyphs on one page: character 233 at page x 0 and A at page x 130.
		file.write(("page id=0 file=\"font1.png\"\n"
			+ "char id=233 x=0 y=0 width=6 height=9 xoffset=1 yoffset=0 xadvance=7 page=0 chnl=0\n"
			+ "char id=65 x=130 y=0 width=6 height=9 xoffset=0 yoffset=0 xadvance=7 page=0 chnl=0\n").getBytes("UTF-8"));
		file.close();
		BitmapLabel label = new BitmapLabel("\u00e9A", "wide.fnt");
		// é advances 7 and A adds its width of 6, 13 in all.
		assertEquals(13, label.textWidth);
		label.setAnchorXY(0, 0);
		final StringBuffer drawnAt = new StringBuffer();
		// Records the x of each image draw. é lands at pen 0 plus its xoffset 1, so 1; A lands at
		// pen 7 minus its page x 130, so -123.
		label.draw(new Graphics()
		{
			public void drawImage(Image image, int x, int y, int anchor)
			{
				drawnAt.append(x).append(' ');
			}
		});
		// each glyph is cut from its own x on the page
		assertEquals("1 -123 ", drawnAt.toString());
	}

	@Test
	public void everyScreenIsBuiltFromItsResources()
	{
		GameRunner.start();
		// The pause overlay is set before any screen is built.
		GameState.overlay = new PauseMenu();
		Layer[] screens = {new PitcherScreen(), new BatterScreen(), new StadiumScene(), new RestartScene(),
			new LevelSelectScreen(), new TournamentScene(), new OptionsScene(), new HelpScreen(), new GameEvent()};
		assertEquals(9, screens.length);
		AssetLoader.getInstance().loadSheet("topPlayers.plist");
		String[] names = {"blue_walk_down_left_3.png", "red_lie_up_1.png", "red_catch_down_2.png"};
		for (int i = 0; i < names.length; i++)
		{
			// Each frame from the sheet is found in the cache by file name, with its image loaded.
			SpriteFrames frame = AssetLoader.getInstance().loadCached(names[i]);
			assertNotNull(names[i], frame);
			assertNotNull(frame.texture2d.image);
		}
		assertNotNull(BitmapFont.load("help.fnt").pageImage);
		assertEquals("", GameRunner.errors());
		// Also fails if any texture could not be loaded while the screens were built.
		assertEquals(-1, GameRunner.log.toString().indexOf("CCTexture2D: cannot load"));
	}
}
