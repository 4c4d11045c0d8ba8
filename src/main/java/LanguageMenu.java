/**
 * Shows a white full-screen layer with two font1 buttons in a Menu, and this layer receives their
 * selections. Choosing a button stores the language preference, loads its strings and rebuilds the
 * scene.
 */
public final class LanguageMenu extends Layer {	
	public LanguageMenu() {
		addChild(ColorLayer.create(Debug.screenWidth, Debug.screenHeight, 0xffffff));
		
		TextButton on = TextButton.newButton(BitmapLabel.create("english", "font1.fnt"), this);
		on.setPositionXY(Debug.screenWidth / 2, Debug.screenWidth / 2 + 20);
		
		TextButton off = TextButton.newButton(BitmapLabel.create("espanol", "font1.fnt"), this);
		off.setPositionXY(Debug.screenWidth / 2, Debug.screenWidth / 2 - 20);
		// Tag 1 marks the Spanish button; the English one keeps the default tag.
		off.tag = 1;
		
		addChild(Menu.create(new Button[]{on, off}));
	}
	
	public final void onSelected(SceneNode src) {
		if(src.tag == 1) {
			Registrar.loadSpanishStrings();
			Preferences.writeValue("lang", "es");
		} else {
			Registrar.resetTranslations();
			Preferences.writeValue("lang", "en");
		}
		
		// reload the visual objects
		if(!GameState.unlocked) {
			Director.getInstance().replaceScene(new MenuScene());
			return;
		}
		
		Director.getInstance().replaceScene(new GameEvent());
	}
}
