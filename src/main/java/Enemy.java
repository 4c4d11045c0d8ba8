/*
 * A player sprite that walks towards tagged targets and the ball.
 */
public final class Enemy extends TextureSprite {
	/**
	 * Initial target tag is 11. moveTo sets it to 23, moveToTag then replaces that with the
	 * requested tag, and update and onCollected compare it with tags 11 to 14.
	 */
	int targetTag = 11;
	/**
	 * Starts at 3. It picks the animation in updateFrames and the branch taken in update.
	 */
	int botState = 3;
	private int frameStep = 0;
	/**
	 * A value from 0 to 3 set by moveTo. updateFrames maps it to the direction part of the frame
	 * name.
	 */
	private int facing = 1;
	public Owner botInfo = null;
	/**
	 * Shared by moveTo and computeDistance. computeDistance overwrites its start and returns this
	 * same instance.
	 */
	private EaseCurve timer = new EaseCurve();
	/**
	 * Refilled on each active update: slot i-1 holds findMatchingPiece(i).
	 */
	private Enemy[] runners = new Enemy[4];
	
	private Enemy(String strImageName, Owner info) {
		super(strImageName, true);
		botInfo = info;
	}
	
	public static final Enemy create(Owner who) {
		// The sheet must be loaded first, because the constructor asks for a cached sprite frame.
		AssetLoader.getInstance().loadSheet("topPlayers.plist");
		return new Enemy(who.assetPrefix + "walk_down_2.png", who);
	}
	
	/**
	 * Builds names frameBase+number+ext for numbers startFrame through startFrame+nFrames-1. For
	 * example, ("blue_walk_down_", ".png", 1, 3) gives blue_walk_down_1.png, blue_walk_down_2.png
	 * and blue_walk_down_3.png.
	 */
	private static Animation buildAnimation(String frameBase, String ext, int startFrame, int nFrames) {
		String[] frames = new String[nFrames];
		int endFrame = startFrame + nFrames - 1;
		
		for(int j = startFrame, k = 0; j <= endFrame; j++, k++) {
			frames[k] = new StringBuffer(frameBase).append(j).append(ext).toString();
		}
		
		return Animation.create(TeamInfo.create(frames, 100), false);
	}
	
	private void updateFrames() {
		String naming = "";
		String state = "";
		int nFrames = 1, frameStart = 1;
		
		switch(botState) {
			case 2:
				naming = "walk_";
				nFrames = 3;
				frameStart = 1;
				break;
			case 3:
				naming = "walk_";				
				nFrames = 1;
				frameStart = 2;
				// An inactive bot in state 3 shows the single lie_ frame 1 instead of standing
				// frame 2.
				if(!botInfo.active) {
					naming = "lie_";				
					nFrames = 1;
					frameStart = 1;					
				}
				break;
			case 4:
				naming = "catch_";
				nFrames = 2;
				frameStart = 2;
				break;
			default:
				break;
		}
				
		switch(facing) {
			case 0:
				state = "up_";
				break;
			case 1:
				state = "down_";
				break;
			case 2:
				state = "down_left_";
				
				// catch_ and lie_ names use down_ in place of the diagonal direction.
				if(naming.equals("catch_") || naming.equals("lie_")) {
					state = "down_";
				}
				break;
			case 3:
				state = "down_right_";
				
				if(naming.equals("catch_") || naming.equals("lie_")) {
					state = "down_";
				}
				break;
			default:
				break;
		}

		String team = botInfo.blue ? "blue_" : "red_";
		
		// Drops the current tag-100 animation. The replacement gets tag 100 too, so the next call
		// can find it.
		removeActionByTag();
		RepeatForeverAction a = RepeatForeverAction.wrapForever(buildAnimation(team+naming+state, ".png", frameStart, nFrames));
		a.tag = 100;
		addAction(a);
	}
	
	/*
	 * Move ASAP to the specified target.
	 */
	public final long moveToTag(int tag) {		
		// Returns -1 and moves nothing when this tag is already the target.
		if(tag == targetTag) return -1;
		
		SceneNode n = parent.getChildByTag(tag);
		
		long total = moveTo(n.position.x, n.position.y);
		// Set after moveTo because moveTo overwrites targetTag with 23.
		targetTag = tag;
		return total;
	}
	
	public final long moveTo(int x, int y) {
		if(position.x == x && position.y == y) return -1;
		
		targetTag = 23;
		
		// Narrow screens get 45 - randomInt(0, 30). Widths of 220 or more get 25 - randomInt(0,
		// 15). For example, 45 - 10 = 35.
		int max = 30, min = 45;
		if(Debug.screenWidth >= 220) {max = 15; min = 25;}
		frameStep = min - Debug.randomInt(0, max);
		
		// animate the movement!
		int dx = x - position.x;
		int dy = y - position.y;
		// Facing follows the larger axis, and ties go vertical. For dx=5, dy=-20 the vertical axis
		// wins and dy<0 gives facing 1.
		if(Math.abs(dx) > Math.abs(dy)) {
			if(dx > 0) {facing = 3;
			} else {facing = 2;}
		} else {
			if(dy > 0) {facing = 0;
			} else {facing = 1;}
		}
		botState = 2;

		// Start is the squared distance, so a move from (0,0) to (30,40) gives 2500. timer.value()
		// becomes the move duration.
		timer.setStart(((position.x-x)*(position.x-x)) + ((position.y-y)*(position.y-y)));
		timer.reset();
		timer.setDuration(frameStep);
		
		MoveAction m = MoveAction.create(Point.create(x, y), timer.value());
		SequenceAction s = SequenceAction.create(new TimedAction[]{m, NodeCallbackAction.create(new CollectCallback())});
		addAction(s);
		updateFrames();
		
		// Callers use the sequence length as a delay before their own follow-up action.
		return s.duration;
	}
	
	public final void update() {
		if(botInfo.active) {
			for(int i = 1; i <= 4; i++) {
				runners[i - 1] = StadiumScene.findMatchingPiece(i);
			}
			
			// get position of opponent
			SlideSprite ball = (SlideSprite)parent.getChildByTag(100);
			
			// Recomputes the squared distance to the ball (tag 100) into the shared timer.
			EaseCurve progress = computeDistance(position.x, position.y, ball.position.x, ball.position.y);
			switch(botState) {
				case 2:
				case 3:
				case 4:
					if(progress.isAtTarget()) {
						botState = 9;
						
						ball.removeAllActions();
						ball.visible = false;
						
						// Tags map to slots as 12→1, 13→2, 14→3 and 11→4. A slot is consumed only
						// if its runner exists.
						if(targetTag == 12 && runners[0] != null) {
							StadiumScene.consumeSlot(1);
						} else if(targetTag == 13 && runners[1] != null) {
							StadiumScene.consumeSlot(2);
						} else if(targetTag == 14 && runners[2] != null) {
							StadiumScene.consumeSlot(3);
						} else if(targetTag == 11 && runners[3] != null) {
							StadiumScene.consumeSlot(4);
						}
						
						removeAllActions();
						
						// After its own actions are cleared, MoveCallback runs after a delay of
						// 280.
						addAction(SequenceAction.create(new TimedAction[]{
								DelayAction.delayOf(280), 
								VoidCallbackAction.create(new MoveCallback(this))
						}));
						return;
					}
					break;
				case 5:
					// Sends the ball toward the first occupied tag other than the current target,
					// checked in the order 12, 11, 13, 14. State becomes 8 even if no move was
					// issued.
					if(runners[0] != null && targetTag != 12) {
						SceneNode e = parent.getChildByTag(12);
						ball.moveTo(ball.position.x, ball.position.y, e.position.x, e.position.y);
					} else if(runners[3] != null && targetTag != 11) {
						SceneNode s = parent.getChildByTag(11);
						ball.moveTo(ball.position.x, ball.position.y, s.position.x, s.position.y);					
					} else if(runners[1] != null && targetTag != 13) {
						SceneNode j = parent.getChildByTag(13);
						ball.moveTo(ball.position.x, ball.position.y, j.position.x, j.position.y);					
					} else if(runners[2] != null && targetTag != 14) {
						SceneNode t = parent.getChildByTag(14);
						ball.moveTo(ball.position.x, ball.position.y, t.position.x, t.position.y);					
					}

					botState = 8;
					break;
				case 8:
				case 9:
					return;
				default:
					break;
			}
		}
	}
	
	/**
	 * Stores a squared distance with no square root, mutating the timer that moveTo set up.
	 */
	private EaseCurve computeDistance(int x1, int y1, int x2, int y2) {
		timer.setStart((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		
		return timer;
	}
	
	public final void chase() {
		SlideSprite ball = (SlideSprite)parent.getChildByTag(100);
		
		EaseCurve progress = computeDistance(this.position.x, this.position.y, ball.position.x, ball.position.y);
		
		// Moves to the ball, then runs DismissPopupCallback after the returned duration.
		if(progress.isFinished()) {
			// invoke first keyframe of sequence
			long sec = moveTo(ball.position.x, ball.position.y);
			
			addAction(SequenceAction.create(new TimedAction[]{DelayAction.delayOf(sec), NodeCallbackAction.create(new DismissPopupCallback())}));
		}
	}
	
	public final void onCollected() {
		botState = 3;
		
		// increment count of the team
		if(!botInfo.active && targetTag == 11) {
			botInfo.runs++;
			GameState.updateHud();
			
			removeAllActions();
			Point where = parent.getChildByTag(10).position;
			long sec = moveTo(where.x, where.y-30);
			// invoke first keyframe of sequence
			addAction(SequenceAction.create(new TimedAction[]{
					DelayAction.delayOf(sec), 
					NodeCallbackAction.create(new Reward())}));			
		}
		
		// Runs on every call, so the animation reflects the reset state 3.
		updateFrames();
	}
}
