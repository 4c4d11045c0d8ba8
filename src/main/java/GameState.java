/*
 * Holds match state as static fields shared by every scene: team stats, which side bats, the
 * inning, the tournament stage, and the live scene and HUD references. startGame builds fresh
 * stats, the pause overlay and enemy lists, then shows NewGameScene. switchSides tears the current
 * screen down and alternates between a batting and a pitching screen, swapping which team's stats
 * bat and field. updateHud writes those stats into the HUD label, and endGame drops the scene
 * references and releases shared resources.
 */
import java.util.Vector;

public final class GameState
{
    public static boolean unlocked = false;
    public static Vector enemies = null;
    public static Vector activePieces = null;
    public static Owner fieldingStats = null;
    public static Owner battingStats = null;
    public static Owner teamOneStats = null;
    public static Owner teamTwoStats = null;
    /**
     * Reused for every HUD update instead of allocating a new buffer each time.
     */
    private static StringBuffer hudText = new StringBuffer(20);
    public static StadiumScene currentGame = null;
    public static Layer gameScene = null;
    public static PauseMenu overlay = null;
    public static ColorLayer hud = null;
    public static int inning = 1;
    public static int selectedDifficulty = 3;
    /**
     * 1 means the next switchSides shows the batting screen, 0 the pitching screen.
     */
    public static int sideToggle = 1;
    public static boolean tournamentMode = false;
    /**
     * Tournament progress: advance treats 2 as the final step and sets 3 when done.
     */
    public static int stage = 0;
    public static int currentTeam = 1;
    public static int opponentTeam = 2;
    public static Button rootLayer = null;
    public static final void startGame()
    {
        // Resetting to 1 makes the first switchSides show the batting screen with team one at bat.
        GameState.sideToggle = 1;
        GameState.teamOneStats = new Owner(false);
        GameState.teamTwoStats = new Owner(true);
        GameState.overlay = new PauseMenu();
        GameState.enemies = new Vector(8, 1);
        GameState.activePieces = new Vector(8, 1);
        Director.getInstance().replaceScene(new NewGameScene());
    }

    /**
     * The tournament's next step: stages 0 and 1 play the next match; stage 2, the champion
     * shown, ends the tournament.
     */
    public static final void advance()
    {
        if (GameState.stage == 2)
        {
            GameState.stage = 3;
            Director.getInstance().replaceScene(new GameEvent());
            return;
        }
        // Each new match starts at inning 1.
        GameState.inning = 1;
        GameState.startGame();
    }

    /**
     * battingStats and hud child tag 1 (a BitmapLabel) must exist. On 128-wide screens only
     * strikes, outs and balls appear. Screens under 300 tall drop the inning inside gameScene but
     * drop the score elsewhere. Balls always read 0.
     */
    public static final void updateHud()
    {
        // Cleared first, since the shared buffer would otherwise still hold the previous text.
        GameState.hudText.delete(0, GameState.hudText.length());
        // The gameplay scene gets one stat per line; other scenes get a short single line such as
        // "s:1 o:2 b:0".
        if (Director.getInstance().currentScene == GameState.gameScene)
        {
            if (Debug.screenWidth == 128)
            {
                GameState.hudText.append("strikes:").append(GameState.battingStats.strikes).append("\nouts:").append(GameState.battingStats.outs).append("\nballs:").append(0);
            }
            else
            {
                if (Debug.screenHeight < 300)
                {
                    GameState.hudText.append("score:").append(GameState.teamOneStats.runs).append("-").append(GameState.teamTwoStats.runs).append("\nstrikes:").append(GameState.battingStats.strikes).append("\nouts:").append(GameState.battingStats.outs).append("\nballs:").append(0);
                }
                else
                {
                    GameState.hudText.append("score:").append(GameState.teamOneStats.runs).append("-").append(GameState.teamTwoStats.runs).append("\ninning:").append(GameState.inning).append("\nstrikes:").append(GameState.battingStats.strikes).append("\nouts:").append(GameState.battingStats.outs).append("\nballs:").append(0);
                }
            }
        }
        else
        {
            if (Debug.screenWidth == 128)
            {
                GameState.hudText.append("s:").append(GameState.battingStats.strikes).append(" o:").append(GameState.battingStats.outs).append(" b:").append(0);
            }
            else
            {
                if (Debug.screenHeight < 300)
                {
                    GameState.hudText.append("i:").append(GameState.inning).append(" s:").append(GameState.battingStats.strikes).append(" o:").append(GameState.battingStats.outs).append(" b:").append(0);
                }
                else
                {
                    GameState.hudText.append("score:").append(GameState.teamOneStats.runs).append("-").append(GameState.teamTwoStats.runs).append(" i:").append(GameState.inning).append(" s:").append(GameState.battingStats.strikes).append(" o:").append(GameState.battingStats.outs).append(" b:").append(0);
                }
            }
        }
        ((BitmapLabel)GameState.hud.getChildByTag(1)).setText(GameState.hudText.toString());
    }

    public static final void endGame()
    {
        // The null checks let endGame run even when no match screen was built.
        if (GameState.currentGame != null)
        {
            GameState.currentGame.removeAllChildren();
        }
        if (GameState.gameScene != null)
        {
            GameState.gameScene.removeAllChildren();
        }
        GameState.currentGame = null;
        GameState.gameScene = null;
        GameState.enemies = null;
        GameState.activePieces = null;
        GameState.overlay = null;
        // Pops any pushed scene, then end() exits the rest and clears caches, audio and listeners.
        Director.getInstance().popScene();
        Director.getInstance().end();
    }

    public static final void switchSides()
    {
        if (GameState.gameScene != null)
        {
            // Both screens are emptied and released before end() clears the shared caches.
            GameState.gameScene.removeAllChildren();
        }
        if (GameState.currentGame != null)
        {
            StadiumScene.clearPieces();
            GameState.currentGame.clearSlots();
            GameState.currentGame.removeAllChildren();
        }
        GameState.gameScene = null;
        GameState.currentGame = null;
        Director.getInstance().popScene();
        AudioManager.getInstance().releaseAll();
        // end() releases textures, assets and input listeners, so the next screen is built after
        // it to keep what it loads.
        Director.getInstance().end();
        // Toggle 1 leads to the batting screen with team one batting and sets 0; toggle 0 leads to
        // the pitching screen with team two batting and sets 1.
        if (GameState.sideToggle != 1)
        {
            GameState.sideToggle = 1;
            GameState.gameScene = new PitcherScreen();
            GameState.battingStats = GameState.teamTwoStats;
            GameState.fieldingStats = GameState.teamOneStats;
        }
        else
        {
            GameState.sideToggle = 0;
            GameState.gameScene = new BatterScreen();
            GameState.battingStats = GameState.teamOneStats;
            GameState.fieldingStats = GameState.teamTwoStats;
        }
        // A new half starts with no strikes or outs on either side; only the fielding side is
        // marked active.
        GameState.battingStats.active = false;
        GameState.battingStats.strikes = 0;
        GameState.battingStats.outs = 0;
        GameState.fieldingStats.active = true;
        GameState.fieldingStats.strikes = 0;
        GameState.fieldingStats.outs = 0;
        // replaceScene also tears down the empty Layer that end() left as current scene.
        Director.getInstance().replaceScene(GameState.gameScene);
        System.gc();
    }
}
