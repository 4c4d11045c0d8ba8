/*
 * Scene layer that loads the stadium tree from a binary file and runs each play over it.
 * launchBall sends the ball sprite from the node tagged 11 toward a random target and adds a
 * batting piece. It advances state-3 pieces around tags 11 to 14, replaces the nine fielders on
 * tags 30 to 38 and sends the nearest fielder to the target. update ticks every enemy and queues
 * an idle callback while no piece is in state 2 and the ball is hidden. Pieces, enemies, stats and
 * the HUD bar live in GameState statics shared with other code, and every method that looks up
 * tags needs root, which the constructor loads.
 */
import java.util.Hashtable;

public final class StadiumScene extends Layer {
	private SceneNode root = null;
	/**
	 * Maps each fielder tag, 30 to 38, to the tag of the node that fielder starts on; launchBall
	 * reads it.
	 */
	private Hashtable slotIndexes = new Hashtable(9);
	/**
	 * Reused for each candidate's distance in launchBall instead of a new Fixed per pass.
	 */
	private Fixed scratch = new Fixed();

	public StadiumScene() {
		// piece tag -> tag of the slot node the piece is placed on
		slotIndexes.put(new Integer(30), new Integer(22));
		slotIndexes.put(new Integer(31), new Integer(10));
		slotIndexes.put(new Integer(32), new Integer(15));
		slotIndexes.put(new Integer(33), new Integer(16));
		slotIndexes.put(new Integer(34), new Integer(18));
		slotIndexes.put(new Integer(35), new Integer(17));
		slotIndexes.put(new Integer(36), new Integer(19));
		slotIndexes.put(new Integer(37), new Integer(20));
		slotIndexes.put(new Integer(38), new Integer(21));
		
		// Passing this scene makes it the owner of every menu item built from the file.
		root = CcbiReader.loadScene("stadiumView.ccbi", this);
		this.addChild(root);
		Registrar.translateTree(this);
	}

	public final void activate() {
		GameState.rootLayer.activate();
	}

	public final void onEnter() {
		// re-create the gradient bar
		if (GameState.hud != null) {
			GameState.hud.removeFromParent(true);
			GameState.hud = null;
		}
		// The bar is 12 high when the screen width is 128 and 20 otherwise.
		GameState.hud = GradientBarLayer.create(Debug.screenWidth, ((Debug.screenWidth == 128) ? 12 : 20), 5);
		BitmapLabel label = BitmapLabel.create("", "font1.fnt");
		label.setAnchorXY(50, 100);
		label.setPositionXY(Debug.screenWidth / 2, 0);
		// The label gets z 0 and tag 1; the same argument order tags fielders 30 to 38 in
		// launchBall, where getChildByTag later finds them.
		GameState.hud.addChildWithTag(label, 0, 1);
		
		GameState.hud.setAnchorXY(0, 100);
		GameState.hud.setPositionXY(0, Debug.screenHeight);
		GameState.hud.removeFromParent(true);
		// Attached with z 100 and tag 201.
		this.addChildWithTag(GameState.hud, 100, 201);
		GameState.updateHud();
		super.onEnter();	
	}

	public final void onExit() {
		if (GameState.hud != null) {
			GameState.hud.removeFromParent(true);
		}
		// hud is nulled even when it was already null, so the next onEnter always builds a new
		// bar.
		GameState.hud = null;
		super.onExit();
	}

	/**
	 * Takes the piece out of both shared vectors and the scene; clearPieces depends on this
	 * shrinking activePieces.
	 */
	public static void removePiece(Enemy piece) {
		GameState.enemies.removeElement(piece);
		GameState.activePieces.removeElement(piece);
		piece.removeFromParent(true);
	}

	/**
	 * Counts an out on the matching piece's botInfo and refreshes the HUD before removing the
	 * piece; nothing happens when no piece matches.
	 */
	public static void consumeSlot(int index) {
		Enemy piece = findMatchingPiece(index);
		if (piece != null) {
			piece.botInfo.outs++;
			GameState.updateHud();
			removePiece(findMatchingPiece(index));
		}
	}

	/**
	 * Removes the fielders tagged 30 to 38 under root, so launchBall can add a fresh set without
	 * duplicate tags.
	 */
	public final void clearSlots() {
		for (int i=30; i<=38; i++) {
			Enemy piece = (Enemy)root.getChildByTag(i);
			if (piece != null) {
				removePiece(piece);
			}
		}
	}

	/**
	 * Removes from the end until activePieces is empty; the loop ends only because removePiece
	 * takes each piece out of that vector.
	 */
	public static void clearPieces() {
		while (GameState.activePieces.size()>0) {
			Enemy piece = (Enemy)GameState.activePieces.lastElement();
			removePiece(piece);
		}
	}

	/**
	 * Finds a piece in state 2 whose targetTag corresponds to the given index (11->4, 12->1,
	 * 13->2, 14->3); null when none.
	 */
	public static Enemy findMatchingPiece(int index) {
		Enemy piece = null;
		Enemy match = null;
		int count = GameState.activePieces.size();
		// Scans from the newest piece back, so the most recently added match is returned.
		while (count-- != 0) {
			piece = (Enemy)GameState.activePieces.elementAt(count);
			if (piece.botState == 2) {
				switch (piece.targetTag) {
				case 11:
					if (index == 4) {
						match = piece;
						return match;
					}
					break;
				case 12:
					if (index == 1) {
						match = piece;
						return match;
					}
					break;
				case 13:
					if (index == 2) {
						match = piece;
						return match;
					}
					break;
				case 14:
					if (index == 3) {
						match = piece;
						return match;
					}
					break;
				}
			}
		}
		return match;
	}

	/**
	 * Multiplies before dividing: 90 degrees gives PI times 90 divided by 180, which is PI/2.
	 */
	private static Fixed toRadians(int degrees) {
		Fixed p = new Fixed(Fixed.PI);
		p.multiply(degrees);
		p.divide(180);
		return p;
	}

	public final void launchBall() {
		int width = Debug.screenWidth;
		// Uses the top four-fifths of the screen height, so 320 gives 256.
		int height = Debug.screenHeight-(Debug.screenHeight/5);
		int speed = Debug.randomInt(50, 110);
		// Rolls above 100 become 200, which raises the distance factor sqrt(speed/100) to about
		// 1.41 from at most about 1.0.
		if (speed>100) {
			speed = 200;
		}
		// The angle is 45 plus a roll from 0 to 90.
		int angle = 45 + Debug.randomInt(0, 90);
		if (angle>=360) {
			angle-=360;
		}
		// target X from the random speed and angle, relative to the start slot
		Fixed targetX = new Fixed(speed);
		targetX.divide(100);
		// targetX is sqrt(speed/100) times cos(angle) times half the width, plus the start node's
		// x. Speed 100 at angle 90 gives 1 times 0, so the target x equals the start x.
		targetX.sqrt();
		Fixed z = new Fixed(toRadians(angle));
		z.cos();
		targetX.multiplyBy(z);
		targetX.multiply(width/2);
		targetX.add(root.getChildByTag(11).position.x);
		// repeat it for the Y value
		Fixed targetY = new Fixed(speed);
		targetY.divide(100);
		targetY.sqrt();
		// cos overwrote z, so the angle is converted again before sin. With speed 100, angle 90
		// and height 256, the result is 1 times 1 times 128 added to the start y.
		z.set(toRadians(angle));
		z.sin();
		targetY.multiplyBy(z);
		targetY.multiply(height/2);
		targetY.add(root.getChildByTag(11).position.y);
		// get our ball first
		SlideSprite ball = (SlideSprite)root.getChildByTag(100);
		// if we can't, create it
		if (ball == null) {
			ball = new SlideSprite("ball.png");
			ball.tag = 100;
			root.addChildWithZOrder(ball, 2);
		} else {
			// An existing ball has its previous flight actions dropped before it moves again.
			ball.removeAllActions();
		}
		GameState.battingStats.strikes = 0;
		Point startPoint = root.getChildByTag(11).position;
		Point targetPoint = Point.create(targetX.getValue(), targetY.getValue());
		ball.moveTo(startPoint.x, startPoint.y, targetPoint.x, targetPoint.y);
		// A batting piece starts at the launch node with z 1, below the ball's z 2, and joins
		// activePieces.
		Enemy ballPiece = Enemy.create(GameState.battingStats);
		ballPiece.setPosition(startPoint);
		root.addChildWithZOrder(ballPiece, 1);
		GameState.activePieces.addElement(ballPiece);
		// also walk all the pieces to their next slots
		int count = GameState.activePieces.size();
		Enemy piece = null;
		// Pieces in state 3 advance one node around the cycle 11, 12, 13, 14 and back to 11;
		// pieces in other states stay put.
		while (count-- !=0) {
			piece = (Enemy)GameState.activePieces.elementAt(count);
			if (piece.botState == 3) {
				switch (piece.targetTag) {
				case 11:
					piece.moveToTag(12);
					break;
				case 12:
					piece.moveToTag(13);
					break;
				case 13:
					piece.moveToTag(14);
					break;
				case 14:
					piece.moveToTag(11);
					break;
				}
			}
		}
		AssetLoader.getInstance().loadSheet("topPlayers.plist");
		// Old fielders are removed first; otherwise the nine new ones would share tags 30 to 38
		// with them.
		clearSlots();
		Enemy player = null;
		for (int i=30; i<=38; i++) {
			player = Enemy.create(GameState.fieldingStats);
			root.addChildWithTag(player, 1, i);
			GameState.enemies.addElement(player);
			// Each fielder starts on the node its tag maps to, and that node's tag becomes its
			// targetTag, so fielder 30 starts on tag 22.
			player.setPosition(root.getChildByTag(((Integer)slotIndexes.get(new Integer(i))).intValue()).position);
			player.targetTag = ((Integer)slotIndexes.get(new Integer(i))).intValue();
		}
		// find the player closest to the ball's target
		Fixed bestDistance = new Fixed(Integer.MAX_VALUE);
		Enemy closest = null;
		Enemy candidate = null;
		for (int i=30; i<=38; i++) {
			candidate = (Enemy)root.getChildByTag(i);
			int x1 = candidate.position.x;
			int y1 = candidate.position.y;
			int x2 = targetPoint.x;
			int y2 = targetPoint.y;
			// Euclidean distance: offsets of 3 and 4 give 25, whose square root is 5.
			scratch.set((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
			scratch.sqrt();
			if (scratch.isLessThan(bestDistance)) {
				bestDistance.set(scratch);
				closest = candidate;
			}
		}
		// send it to the target, then run the arrival callback
		int duration = (int)closest.moveTo(targetPoint.x, targetPoint.y);
		closest.addAction(SequenceAction.create(new TimedAction[] {DelayAction.delayOf(duration), NodeCallbackAction.create(new DismissPopupCallback())}));
		// also update the slots
		for (int i=31; i<=34; i++) {
			Enemy slot = (Enemy)root.getChildByTag(i);
			int nextTag = slot.tag - 20;
			if (slot == closest) {
				if (slot.tag == 33) {
					slot = (Enemy)root.getChildByTag(35);
				} else {
					slot = (Enemy)root.getChildByTag(30);
				}
			}
			slot.moveToTag(nextTag);
		}
	}

	/**
	 * Ticks every enemy, newest first, then checks whether any active piece is in state 2.
	 */
	public final void update(long delta) {
		if (GameState.enemies != null) {
			int i = GameState.enemies.size();
			while (i-- !=0) {
				Enemy enemy = (Enemy)GameState.enemies.elementAt(i);
				enemy.update();
			}
		}
		boolean handledGame = false;
		int count = GameState.activePieces.size();
		Enemy piece = null;
		while (count-- != 0) {
			piece = (Enemy)GameState.activePieces.elementAt(count);
			if (piece.botState == 2) {
				handledGame = true;
				break;
			}
		}
		// with no piece in state 2 and the ball hidden, schedule the idle callback once
		if (!handledGame) {
			if (!root.getChildByTag(100).visible) {
				// Tag 500 marks the queued idle sequence, so no second one is added while it is
				// still present.
				if (getActionByTag(500) == null) {
					SequenceAction idleAction = SequenceAction.create(new TimedAction[] {DelayAction.delayOf(500L), VoidCallbackAction.create(new IdleCallback())});
					idleAction.tag = 500;
					this.addAction(idleAction);
				}
			}
		}
	}
}
