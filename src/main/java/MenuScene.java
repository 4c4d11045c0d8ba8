/**
 * Asks whether to play sounds, then opens the main menu.
 */
public final class MenuScene extends Layer
{
	public MenuScene()
	{
		addChild(ColorLayer.create(Debug.screenWidth, Debug.screenHeight, 0xffffff));

		BitmapLabel question = BitmapLabel.create("Enable sounds?", "font1.fnt");
		question.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2 + 60);
		addChild(question);

		TextButton yes = TextButton.newButton(BitmapLabel.create("yes", "font1.fnt"), this);
		yes.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2 + 20);

		TextButton no = TextButton.newButton(BitmapLabel.create("no", "font1.fnt"), this);
		no.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2 - 20);
		// Only "no" gets tag 1, which onSelected reads.
		no.tag = 1;

		addChild(Menu.create(new Button[]{yes, no}));
		// Run after every label is added, so the whole tree is covered.
		Registrar.translateTree(this);
	}

	/**
	 * Tag 1 is "no", which mutes; anything else leaves sound on.
	 */
	public final void onSelected(SceneNode src)
	{
		// Muting is set before the scene changes.
		AudioManager.getInstance().setMuted(src.tag == 1);
		Director.getInstance().replaceScene(new GameEvent());
	}
}
