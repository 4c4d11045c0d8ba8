/*
 * Shows the batting view: builds the layout, a hidden big ball and, on touch screens, a pause
 * button, then starts the pitcher's idle-then-pitch cycle. Fire, 5 or a touch calls swingAtBall.
 * It plays the swing once and, if the ball is visible and lastPitchTime is 1 to 400 ms ahead,
 * sends the ball flying to a random point. onEnter and onExit build and drop the shared
 * GameState.hud. The right soft key attaches the shared GameState.overlay, and its choices arrive
 * in onSelected by tag. All input is refused while a child tagged 500 is attached.
 */
import javax.microedition.lcdui.Graphics;

public final class BatterScreen extends Layer {
    private SceneNode batterLayout;
    SceneNode ballSprite;
    TextureSprite pitcherSprite = null;
    TextureSprite batterSprite = null;
    /**
     * Read only by swingAtBall as a time in milliseconds: a swing hits only while this time lies 1
     * to 400 ms ahead of System.currentTimeMillis, so it must be set ahead of the swing for any
     * hit to register.
     */
    long lastPitchTime = 0;

    /**
     * Frame lists for Animation.create: idle and pitch frames drive the pitcher in startIdlePitch,
     * swing frames drive the batter in swingAtBall.
     */
    private TeamInfo idleFrames = null;
    private TeamInfo pitchFrames = null;
    private TeamInfo swingFrames = null;

    public BatterScreen() {
        this.idleFrames = TeamInfo.create(
            new String[]{"blue_pitcher_1.png", "blue_pitcher_2.png", "blue_pitcher_3.png", "blue_pitcher_4.png", "blue_pitcher_5.png"}, 100);
        this.pitchFrames = TeamInfo.create(
            new String[]{"blue_pitcher_6.png", "blue_pitcher_1.png"}, 100);
        this.swingFrames = TeamInfo.create(
            new String[]{"red_batter_3.png", "red_batter_5.png", "red_batter_6.png"}, 100);

        // Tag 1 in this layout is the batter, who swings, and tag 2 the pitcher, who runs the
        // pitch cycle.
        this.batterLayout = CcbiReader.loadScene("batterView.ccbi", this);
        this.addChild(this.batterLayout);

        // Hidden at start; swingAtBall counts a hit only while it is visible. Z-order 11 keeps it
        // above the layout.
        this.ballSprite = TextureSprite.create("ballBig.png");
        this.ballSprite.visible = false;
        this.addChildWithZOrder(this.ballSprite, 11);

        this.batterSprite = (TextureSprite) this.batterLayout.getChildByTag(1);
        this.pitcherSprite = (TextureSprite) this.batterLayout.getChildByTag(2);

        // The button is built only on touch screens and only when pause.png loads; BackKeyCallback
        // receives this screen.
        if (Debug.touchScreen && TextureSprite.create("pause.png") != null) {
            MenuItemFactory pauseButton = MenuItemFactory.create(
                TextureSprite.create("pause.png"),
                TextureSprite.create("pause.png"),
                TextureSprite.create("pause.png"),
                new BackKeyCallback(this)
            );
            // Anchor (100,100) pins the button's far corner to the point (screenWidth,
            // screenHeight), so the whole button lies inside that screen corner.
            pauseButton.setAnchorXY(100, 100);
            pauseButton.setPositionXY(Debug.screenWidth, Debug.screenHeight);
            this.addChildWithZOrder(pauseButton, 2);
        }

        // Started after the tag lookups above, since startIdlePitch acts on pitcherSprite.
        this.startIdlePitch();
        Registrar.translateTree(this);
    }

    public final void showPauseMenu() {
        // Opens the in-game menu overlay
        GameState.overlay.removeFromParent(false);
        this.addChild(GameState.overlay);
        GameState.overlay.listener = this;
    }

    /**
     * Any HUD left by another screen is detached and dropped first, so the global always refers to
     * the bar built here.
     */
    public final void onEnter() {
        if (GameState.hud != null) {
            GameState.hud.removeFromParent(true);
            GameState.hud = null;
        }

        // Half the screen wide and a third high: a 240x320 screen gives a 120x106 bar, and the
        // gauge inside is 118x104, placed 1 px in.
        GameState.hud = RoundedBar.create(Debug.screenWidth / 2, Debug.screenHeight / 3);

        GaugeBar gauge = GaugeBar.create(Debug.screenWidth / 2 - 2, Debug.screenHeight / 3 - 2);
        gauge.setAnchorXY(0, 100);
        gauge.setPositionXY(1, -1);
        GameState.hud.addChild(gauge);

        BitmapLabel label = BitmapLabel.create("", "font1.fnt");
        label.setAnchorXY(0, 100);
        label.setPositionXY(2, -2);
        // The label is tag 1 inside the HUD with z-order 0 and starts empty; GameState.updateHud
        // runs only after the HUD is attached here under tag 201 with z-order 100.
        GameState.hud.addChildWithTag(label, 0, 1);

        GameState.hud.setAnchorXY(0, 100);
        GameState.hud.setPositionXY(0, Debug.screenHeight);
        GameState.hud.removeFromParent(true);
        this.addChildWithTag(GameState.hud, 100, 201);

        GameState.updateHud();

        // super.onEnter runs last, once the HUD is in place.
        super.onEnter();
    }

    /**
     * Clearing the global lets the next screen's onEnter start from no HUD.
     */
    public final void onExit() {
        if (GameState.hud != null) GameState.hud.removeFromParent(true);
        GameState.hud = null;
        super.onExit();
    }

    /**
     * Nothing happens per frame; the pitch and the swing run as actions on the sprites.
     */
    public final void update(long dt) {
    }

    /**
     * Skipped on touch screens and while the overlay is attached. Otherwise a small red triangle
     * sits near the right edge: with width 240, cx is 210 and the vertices are (210,-2), (216,-8)
     * and (204,-8).
     */
    public final void draw(Graphics g) {
        if (Debug.touchScreen || GameState.overlay.parent != null) {
            return;
        }
        int cx = Debug.screenWidth - Debug.screenWidth / 8;
        g.setColor(0xFF0000);
        g.fillTriangle(cx, -2, cx + 6, -8, cx - 6, -8);
    }

    /**
     * Each tag is tested on its own. 501 closes the overlay and runs NextPitchAction 600 ms later;
     * 502 ends the game and restarts it from inning 1; 503 ends the game and returns to GameEvent;
     * 504 exits.
     */
    public final void onSelected(SceneNode selector) {
        if (selector.tag == 501) {
            GameState.overlay.removeFromParent(false);
            this.addAction(SequenceAction.create(new TimedAction[]{
                DelayAction.delayOf(600),
                VoidCallbackAction.create(new NextPitchAction(this))
            }));
        }
        if (selector.tag == 502) {
            GameState.endGame();
            GameState.inning = 1;
            GameState.startGame();
        }
        if (selector.tag == 503) {
            GameState.endGame();
            Director.getInstance().replaceScene(new GameEvent());
        }
        if (selector.tag == 504) {
            Debug.exit();
        }
    }

    /**
     * Returns false while a child tagged 500 is attached, so the touch is not consumed; otherwise
     * any touch swings.
     */
    public final boolean onTouchDown(Point pos) {
        if (this.getChildByTag(500) != null) {
            return false;
        }
        this.swingAtBall();
        return true;
    }

    public final boolean onKeyDown(int keyCode) {
        if (this.getChildByTag(500) != null) {
            return false;
        }

        // Fire and 5 swing on press, not release, and are consumed; other keys return false so
        // InputHandler offers them to earlier listeners.
        if (keyCode == InputHandler.keyFire || keyCode == InputHandler.keyNum5) {
            this.swingAtBall();
            return true;
        }
        return false;
    }

    public final boolean onKeyUp(int keyCode) {
        if (this.getChildByTag(500) != null) {
            return false;
        }

        // The overlay is detached from any parent before being added, so it is never attached
        // twice. Its listener becomes this screen, whose onSelected handles tags 501 to 504.
        if (keyCode == InputHandler.softRightKey) {
            GameState.overlay.removeFromParent(false);
            GameState.overlay.listener = this;
            this.addChild(GameState.overlay);
            return true;
        }
        return false;
    }

    /**
     * Idle frames play once, then the Dialog callback runs, then the pitch frames play. Existing
     * pitcher actions are removed first, so a repeated call replaces the cycle instead of stacking
     * a second one.
     */
    public final void startIdlePitch() {
        VoidCallbackAction pitch = VoidCallbackAction.create(new Dialog(this));
        SequenceAction idleSequence = SequenceAction.create(new TimedAction[]{
            Animation.create(this.idleFrames, false),
            pitch,
            Animation.create(this.pitchFrames, false)
        });

        this.pitcherSprite.removeAllActions();
        this.pitcherSprite.addAction(idleSequence);
    }

    private void swingAtBall() {
        // Tag 10 marks a running swing; pressing again during it does nothing, neither restarting
        // the animation nor testing for a hit.
        if (this.batterSprite.getActionByTag(10) != null) {
            return;
        }

        Animation swingAnimation = Animation.create(this.swingFrames, true);
        swingAnimation.tag = 10;
        this.batterSprite.addAction(swingAnimation);

        // Example: lastPitchTime 250 ms ahead gives 250 and a hit; 500 ahead is too early; 0 or
        // below means the ball has already passed.
        long timeToBall = this.lastPitchTime - System.currentTimeMillis();
        if (this.ballSprite.visible && timeToBall <= 400 && timeToBall > 0) {
            AudioManager.getInstance().playEffect("hit.mid");
            // Clearing the ball's actions stops its current flight so the new one replaces it.
            this.ballSprite.removeAllActions();

            // Flies for 400 ms to a random x on the line y = screenHeight, then BallArrivalAction
            // runs on it.
            MoveAction moveBall = MoveAction.create(
                Point.create(Debug.randomInt(0, Debug.screenWidth), Debug.screenHeight), 400);
            SequenceAction flyAway = SequenceAction.create(new TimedAction[]{
                moveBall,
                NodeCallbackAction.create(new BallArrivalAction())
            });

            this.ballSprite.addAction(flyAway);
        }
    }
}
