/*
 * Keeps an English-to-Spanish text table and rewrites scene text through it. loadSpanishStrings
 * fills the table and makes it active. resetTranslations detaches it, so later lookups return text
 * unchanged. translateTree walks a node's descendants depth-first and writes each label's
 * translated text back. All state is static, so loading or resetting affects every later
 * translateTree call.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class Registrar
{
  /**
   * Never cleared, so calling loadSpanishStrings again overwrites the same keys.
   */
  private static Hashtable englishToSpanish = new Hashtable(30);
  /**
   * Each text that had no active translation, kept once in first-seen order.
   */
  private static Vector untranslatedStrings = new Vector(30);
  /**
   * Null means no table is active, so translate returns every text unchanged.
   */
  private static Hashtable activeTranslations = null;
  /**
   * isAssignableFrom on these also matches subclasses of BitmapLabel and TextNode.
   */
  private static Class bitmapLabelClass = BitmapLabel.class;
  private static Class textNodeClass = TextNode.class;

  /**
   * Only detaches the table; its entries stay loaded.
   */
  public static final void resetTranslations()
  {
    activeTranslations = null;
  }
  public static final void loadSpanishStrings() {
    englishToSpanish.put("Enable sounds?", "Activar sonido?");
    englishToSpanish.put("yes", "si");
    englishToSpanish.put("no", "no");
    englishToSpanish.put("Quick Game", "Juego rapido");
    englishToSpanish.put("Tournament", "Torneo");
    englishToSpanish.put("Options", "Opciones");
    englishToSpanish.put("About", "Acerca ce");
    englishToSpanish.put("Help", "Ayuda");
    englishToSpanish.put("Quit", "Salir");
    englishToSpanish.put("Baseball 3D", "Baseball 3D");
    englishToSpanish.put("by", "por");
    englishToSpanish.put("Kitmaker", "Brightfield");
    englishToSpanish.put("Entertainment", "Entertainment");
    englishToSpanish.put("Copyright 2012", "Copyright 2012");
    englishToSpanish.put("back", "atras");
    englishToSpanish.put("number of innings", "numero de innings");
    englishToSpanish.put("3 innings", "3 innings");
    englishToSpanish.put("6 innings", "6 innings");
    englishToSpanish.put("9 innings", "9 innings");
    englishToSpanish.put("select a team", "Elige tu equipo");
    englishToSpanish.put("batting:", "bateo:");
    englishToSpanish.put("pitching:", "lanzamiento:");
    englishToSpanish.put("speed:", "velocidad:");
    englishToSpanish.put("continue", "continuar");
    englishToSpanish.put("First half", "Primer tiempo");
    englishToSpanish.put("Second half", "Segundo tiempo");
    englishToSpanish.put("Paused", "Pausa");
    englishToSpanish.put("You won!", "Ganaste!");
    englishToSpanish.put("DRAW", "EMPATE");
    englishToSpanish.put("You lost!", "Perdiste!");
    englishToSpanish.put("Resume", "Continuar");
    englishToSpanish.put("Restart", "Reiniciar");
    englishToSpanish.put("Main menu", "Volver");
    // The key matches only the exact English help text, newlines included.
    englishToSpanish.put("Controls (Menus)\nARROWS/2,4,6,8: Move cursor\nFIRE/5: Confirm\n\nControls (In-game)\nARROWS/2,4,6,8: Move ball\nFIRE/5: Throw/Swing\nRIGHT SOFT KEY: Menu", "Controles (menus):\nDIRECCIONAL/2,4,6,8: Seleccionar\nFUEGO/5: Confirmar\n\nControles (durante el juego):\nFUEGO/5:Arrojar/Batear\nDIRECCIONAL/2,4,6,8: Mover bola\nRIGHT SOFT KEY: Menu");

    activeTranslations = englishToSpanish;
  }
  /**
   * Root's own text is never translated. For root → A → B, A is translated, then the call on A
   * translates B.
   */
  public static final void translateTree(SceneNode root) {
    for (int i = 0; i < root.children.size(); i++)
    {
      // BitmapLabel is tested first, so a node of both kinds takes only this branch.
      if (bitmapLabelClass.isAssignableFrom(root.children.elementAt(i).getClass())) {
        BitmapLabel labelNode = (BitmapLabel)root.children.elementAt(i);
        labelNode.setText(translate(labelNode.getText()));
      }
      else if (textNodeClass.isAssignableFrom(root.children.elementAt(i).getClass())) {
        TextNode textNode = (TextNode)root.children.elementAt(i);
        textNode.setText(translate(textNode.getText()));
      }
      // Recursion runs after this node's text is replaced.
      if (((SceneNode)root.children.elementAt(i)).children.size() > 0)
        translateTree((SceneNode)root.children.elementAt(i));
    }
  }

  // Returns the active translation, or the text itself after recording it as untranslated.
  private static final String translate(String labelText) {
    // Hashtable.containsKey throws on a null key, so a label with null text fails here.
    if ((activeTranslations != null) && (activeTranslations.containsKey(labelText))) return (String)activeTranslations.get(labelText);

    // Looking up "Score" twice with no table adds it only once.
    if (!untranslatedStrings.contains(labelText)) untranslatedStrings.addElement(labelText);

    return labelText;
  }
}
