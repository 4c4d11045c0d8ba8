/*
 * Runs the pitching view. A direction key release while the throw selector shows swaps it for the
 * target area. While the target area shows, update polls held arrows and 2/4/6/8 each frame, and
 * moveBall nudges the ball marker tagged 9 inside it. A move is accepted only while the EaseCurve
 * check stays under half the area's width. Fire or 5 then calls startPitch, which hides the target
 * and plays windup frames, NextInningCallback and release frames on the pitcher. onEnter and
 * onExit build and drop the shared GameState.hud, and the right soft key attaches
 * GameState.overlay, whose choices return through onSelected.
 */
import javax.microedition.lcdui.Graphics;

public final class PitcherScreen extends Layer {
    private SceneNode pitcherLayout;
    /**
     * Layout tag 1, with the batter at tag 2; BatterScreen reads these tags the other way round
     * from its own layout.
     */
    final TextureSprite pitcherSprite;
    SceneNode ballSprite;
    final MenuItemFactory throwSelector;
    /**
     * Visible only between leaving the throw selector and startPitch; its visibility gates both
     * polling in update and the fire key in onKeyUp.
     */
    final MenuItemFactory targetArea;
    TeamInfo pitcherIdleFrames = null;
    private TeamInfo windupFrames = null;
    private TeamInfo releaseFrames = null;
    final TextureSprite batterSprite;
    TeamInfo batterFrames = null;
    /**
     * Positions of layout nodes tagged 3 and 4, read once in the constructor.
     */
    Point spawnPoint = null;
    Point homePoint = null;
    /**
     * One curve serves every moveBall call, so whatever it holds carries over between frames and
     * directions.
     */
    private EaseCurve throwPhysics = new EaseCurve();
    Action finishListener = new GameCanvas(this);

    public PitcherScreen() {
        pitcherLayout = CcbiReader.loadScene("pitcherView.ccbi", this);
        this.addChild(pitcherLayout);

        // Tag 8 and z-order 102, centred and visible at start; its callback is
        // SwitchSidesCallback.
        throwSelector = MenuItemFactory.create(
            TextureSprite.create("throwSelector.png"),
            TextureSprite.create("throwSelector.png"),
            TextureSprite.create("throwSelector.png"),
            new SwitchSidesCallback(this)
        );
        this.throwSelector.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2);
        this.throwSelector.visible = true;
        this.addChildWithTag(this.throwSelector, 102, 8);

        // Tag 4 and z-order 101, centred under the selector and hidden until a direction key
        // dismisses the selector.
        targetArea = MenuItemFactory.create(
            TextureSprite.create("targetArea.png"),
            TextureSprite.create("targetArea.png"),
            TextureSprite.create("targetArea.png"),
            new EndInningCallback(this)
        );
        this.targetArea.visible = false;
        this.targetArea.setPositionXY(Debug.screenWidth / 2, Debug.screenHeight / 2);
        this.addChildWithTag(this.targetArea, 101, 4);

        // Ball marker at tag 9, at the area's local (0,0); moveBall shifts it and
        // resetThrowSelector returns it. On touch screens it stays hidden.
        this.targetArea.addChildWithTag(TextureSprite.create("ballBig.png"), 1, 9);
        if (Debug.touchScreen) {
            this.targetArea.getChildByTag(9).visible = false;
        }

        if (Debug.touchScreen && TextureSprite.create("pause.png") != null) {
            MenuItemFactory pauseButton = MenuItemFactory.create(
                TextureSprite.create("pause.png"),
                TextureSprite.create("pause.png"),
                TextureSprite.create("pause.png"),
                new BackKeyCallback(this)
            );
            pauseButton.setAnchorXY(100, 100);
            pauseButton.setPositionXY(Debug.screenWidth, Debug.screenHeight);
            this.addChildWithZOrder(pauseButton, 2);
        }

        this.ballSprite = TextureSprite.create("ballBig.png");
        this.addChildWithZOrder(this.ballSprite, 2);
        this.ballSprite.visible = false;

        this.batterSprite = (TextureSprite) this.pitcherLayout.getChildByTag(2);
        this.pitcherSprite = (TextureSprite) this.pitcherLayout.getChildByTag(1);
        this.spawnPoint = this.pitcherLayout.getChildByTag(3).position;
        this.homePoint = this.pitcherLayout.getChildByTag(4).position;

        this.pitcherIdleFrames = TeamInfo.create(
            new String[]{"red_pitcher_1.png", "red_pitcher_2.png"}, 400);
        this.windupFrames = TeamInfo.create(
            new String[]{"red_pitcher_1.png", "red_pitcher_2.png", "red_pitcher_3.png"}, 100);
        this.releaseFrames = TeamInfo.create(
            new String[]{"red_pitcher_4.png", "red_pitcher_5.png", "red_pitcher_6.png"}, 100);
        this.batterFrames = TeamInfo.create(
            new String[]{"blue_batter_2.png", "blue_batter_3.png", "blue_batter_4.png", "blue_batter_5.png", "blue_batter_6.png"}, 100);

        // The idle loop runs until startPitch removes all pitcher actions.
        this.pitcherSprite.addAction(RepeatForeverAction.wrapForever(Animation.create(this.pitcherIdleFrames, false)));

        Registrar.translateTree(this);
    }

    /**
     * Opens the in-game menu overlay, the same steps as the right soft key in onKeyUp. Ownership is set so the overlay reports its choices back to this screen.
     */
    public final void showPauseMenu() {
        // Opens the in-game menu overlay
        GameState.overlay.removeFromParent(false);
        this.addChild(GameState.overlay);
        GameState.overlay.listener = this;
    }

    public final void onEnter() {
        if (GameState.hud != null) {
            GameState.hud.removeFromParent(true);
            GameState.hud = null;
        }

        GameState.hud = RoundedBar.create(Debug.screenWidth / 2, Debug.screenHeight / 3);

        GaugeBar gauge = GaugeBar.create(Debug.screenWidth / 2 - 2, Debug.screenHeight / 3 - 2);
        gauge.setAnchorXY(0, 100);
        gauge.setPositionXY(1, -1);
        GameState.hud.addChild(gauge);

        BitmapLabel label = BitmapLabel.create("", "font1.fnt");
        label.setAnchorXY(0, 100);
        label.setPositionXY(2, -2);
        GameState.hud.addChildWithTag(label, 0, 1);

        GameState.hud.setAnchorXY(0, 100);
        GameState.hud.setPositionXY(0, Debug.screenHeight);
        GameState.hud.removeFromParent(true);
        // Tag 201 with z-order 100 keeps the HUD above the layout. It must be added before
        // GameState.updateHud so that the update reaches the new label.
        this.addChildWithTag(GameState.hud, 100, 201);

        GameState.updateHud();

        super.onEnter();
    }

    public final void onExit() {
        if (GameState.hud != null) GameState.hud.removeFromParent(true);
        GameState.hud = null;
        super.onExit();
    }

    /**
     * Puts the marker back at the area's local origin and shows the selector again; the target
     * area's own visibility is left unchanged.
     */
    public final void resetThrowSelector() {
        this.targetArea.getChildByTag(9).setPositionXY(0, 0);
        this.throwSelector.visible = true;
    }

    /**
     * Hiding the target area first stops update from moving the marker and makes a second fire
     * release return false.
     */
    public final void startPitch() {
        this.targetArea.visible = false;
        // Clears the forever idle loop from the constructor, or an earlier pitch, before the new
        // sequence.
        this.pitcherSprite.removeAllActions();

        SequenceAction pitchSequence = SequenceAction.create(new TimedAction[]{
            Animation.create(this.windupFrames, false),
            VoidCallbackAction.create(new NextInningCallback(this)),
            Animation.create(this.releaseFrames, false)
        });

        this.pitcherSprite.addAction(pitchSequence);
    }

    /**
     * The four checks are independent, so holding up and right moves the marker on both axes in
     * one frame. Up or 2 is direction 0, down or 8 is 1, left or 4 is 2, right or 6 is 3.
     */
    public final void update(long dt) {
        if (this.targetArea.visible) {
            if (InputHandler.getInstance().isKeyPressed(InputHandler.keyUp) || InputHandler.getInstance().isKeyPressed(InputHandler.keyNum2)) {
                this.moveBall(0, dt);
            }
            if (InputHandler.getInstance().isKeyPressed(InputHandler.keyRight) || InputHandler.getInstance().isKeyPressed(InputHandler.keyNum6)) {
                this.moveBall(3, dt);
            }
            if (InputHandler.getInstance().isKeyPressed(InputHandler.keyDown) || InputHandler.getInstance().isKeyPressed(InputHandler.keyNum8)) {
                this.moveBall(1, dt);
            }
            if (InputHandler.getInstance().isKeyPressed(InputHandler.keyLeft) || InputHandler.getInstance().isKeyPressed(InputHandler.keyNum4)) {
                this.moveBall(2, dt);
            }
        }
    }

    public final void draw(Graphics g) {
        // The red marker is skipped on a touch screen or while the overlay is attached.
        if (Debug.touchScreen || GameState.overlay.parent != null) {
            return;
        }
        // With width 176, cx = 176 - 22 = 154, so the triangle spans x 148 to 160 between y -2 and
        // -8.
        int cx = Debug.screenWidth - Debug.screenWidth / 8;
        g.setColor(0xFF0000);
        g.fillTriangle(cx, -2, cx + 6, -8, cx - 6, -8);
    }

    /**
     * Same tags as BatterScreen, but 501 only closes the overlay and schedules no pitch.
     */
    public final void onSelected(SceneNode selector) {
        if (selector.tag == 501) {
            GameState.overlay.removeFromParent(false);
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
     * Builds a new point from the marker's coordinates and shifts it by the curve's value: 0 adds
     * to y, 1 subtracts from y, 2 subtracts from x, 3 adds to x, and other codes leave it. The
     * marker moves only if the check below passes.
     */
    private void moveBall(int direction, long dt) {
        SceneNode targetNode = this.targetArea.getChildByTag(9);
        Point currentPos = Point.create(targetNode.position.x, targetNode.position.y);
        // Half the width of the target area's normal texture; a 64-pixel texture gives 32.
        int radius = this.targetArea.normalSprite.texture.texture2d.width / 2;

        this.throwPhysics.update(dt);
        this.throwPhysics.setDuration(1000);
        this.throwPhysics.setSpeed(80);

        int offset;
        switch (direction) {
        case 0:
            offset = this.throwPhysics.getValue();
            currentPos.y += offset;
            break;
        case 1:
            offset = this.throwPhysics.getValue();
            currentPos.y -= offset;
            break;
        case 2:
            offset = this.throwPhysics.getValue();
            currentPos.x -= offset;
            break;
        case 3:
            offset = this.throwPhysics.getValue();
            currentPos.x += offset;
            break;
        default:
            break;
        }

        // Keep the ball within the target area's radius around its center
        int startX = 0;
        int startY = 0;
        // Distance is taken from the local origin (0,0): a candidate at (20,15) gives dx -20, dy
        // -15 and a squared distance of 625, which is passed to the curve before evaluate.
        int dx = startX - currentPos.x;
        int dy = startY - currentPos.y;
        this.throwPhysics.setDistanceSq(dx * dx + dy * dy);
        this.throwPhysics.evaluate();

        // On failure the candidate point is dropped and the marker stays where it was.
        if (this.throwPhysics.getValue() < radius) {
            targetNode.setPosition(currentPos);
        }
    }

    /**
     * Ignored while a child tagged 500 is attached, returning false.
     */
    public final boolean onKeyUp(int keyCode) {
        if (this.getChildByTag(500) != null) {
            return false;
        }

        // On BlackBerry each direction release also nudges the marker with a fixed 30 ms step,
        // whether or not the target area shows, then falls through to the checks below.
        if (Director.getInstance().platform.indexOf("BlackBerry") != -1) {
            if (keyCode == InputHandler.keyUp) {
                this.moveBall(0, 30);
            }
            if (keyCode == InputHandler.keyRight) {
                this.moveBall(3, 30);
            }
            if (keyCode == InputHandler.keyDown) {
                this.moveBall(1, 30);
            }
            if (keyCode == InputHandler.keyLeft) {
                this.moveBall(2, 30);
            }
        }

        // The soft key test comes before the direction tests.
        if (keyCode == InputHandler.softRightKey) {
            GameState.overlay.removeFromParent(false);
            this.addChild(GameState.overlay);
            GameState.overlay.listener = this;
            return true;
        }

        // The first direction release swaps the selector for the target area. After that,
        // direction releases return false here and movement is left to update; the three branches
        // below repeat this for the other directions.
        if (keyCode == InputHandler.keyUp || keyCode == InputHandler.keyNum2) {
            if (this.throwSelector.visible) {
                this.throwSelector.visible = false;
                this.targetArea.visible = true;
                return true;
            }
            return false;
        }

        if (keyCode == InputHandler.keyRight || keyCode == InputHandler.keyNum6) {
            if (this.throwSelector.visible) {
                this.throwSelector.visible = false;
                this.targetArea.visible = true;
                return true;
            }
            return false;
        }

        if (keyCode == InputHandler.keyDown || keyCode == InputHandler.keyNum8) {
            if (this.throwSelector.visible) {
                this.throwSelector.visible = false;
                this.targetArea.visible = true;
                return true;
            }
            return false;
        }

        if (keyCode == InputHandler.keyLeft || keyCode == InputHandler.keyNum4) {
            if (this.throwSelector.visible) {
                this.throwSelector.visible = false;
                this.targetArea.visible = true;
                return true;
            }
            return false;
        }

        // Pitches only while the target area is visible; otherwise the key is not consumed.
        if (keyCode == InputHandler.keyFire || keyCode == InputHandler.keyNum5) {
            if (this.targetArea.visible) {
                this.startPitch();
                return true;
            }
            return false;
        }

        return false;
    }
}
