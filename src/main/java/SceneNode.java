import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SceneNode {
	/*
	 * CCNode graph
	 */ 
	public Vector children;
	
	/*
	 * CCNode stuff
	 */
	private Vector removedChildren = new Vector(10);
	private boolean removed = false;
	Point cachedPosition = null;
	public int tag = -1;
	public int zOrder = -1;
	public int rotation = 0;
	public Point scale = Point.create(1,1);
	public Point position = Point.zero();
	public boolean visible = true;
	public boolean paused = true;
	/*
	 * In percent, 0 to 100, to anchor the CCNode to its position
	 */
	public Point anchor = Point.create(50,50);
	public SceneNode parent = null;
	
	/*
	 * action stuff
	 */
	private Vector actions = new Vector(2,1);
	// reused result of getWorldPosition
	private Point worldPosition = Point.zero();
	
	public SceneNode() {
		children = new Vector(1,5);
	}
	
	public final void addChild(SceneNode child) {
		if(child == null) {
			Debug.log("addChild: the CCNode is null");
			return;
		}
		
		// A node can have only one parent; a second addChild on it is logged and ignored.
		if(child.parent != null) {
			Debug.log("addChild: the CCNode already has a parent");	
			return;
		}
		
		children.addElement(child);
		child.parent = this;
		
		/**
		 * If the node is already in a running scene, its onEnter method
		 * will be called immediately. Otherwise, it has to wait to get its 
		 * onEnter message from its parent node.
		 */
		SceneNode p = this;
		// Walks up from this node; if any ancestor (or this node) is of the running scene's class
		// or a subclass of it, the child is entered at once, otherwise its parent's onEnter
		// reaches it later.
		while(p != null) {
			if(Director.getInstance().currentScene.getClass().isAssignableFrom(p.getClass())) {
				child.onEnter();
				break;
			}
			
			p = p.parent;
		}
		
		// Sorting is skipped when bit 0x20 of the debug flags is set, leaving children in
		// insertion order.
		if((Debug.flags & 0x20) == 0) {
			// keep the children sorted by z-order
			if(children.size() >= 2) {
				SceneNode[] sorted = new SceneNode[children.size()];
				for(int i = sorted.length; i-- != 0;) {
					sorted[i] = (SceneNode)children.elementAt(i);
				}
				SceneNode[] aux = new SceneNode[sorted.length];
				System.arraycopy(sorted, 0, aux, 0, sorted.length);
				// aux starts as a copy of sorted because the merge sort reads from one array and
				// writes to the other, so both must hold the same elements.
				mergeSortChildren(aux, sorted, 0, sorted.length, 0);
				
				Vector sortedChildren = new Vector(sorted.length);
				for(int i = 0; i < sorted.length; i++) {
					sortedChildren.addElement(sorted[i]);
				}
				// The vector is replaced, not edited in place, so a loop that already holds the
				// old vector keeps a consistent view.
				children = sortedChildren;
			}
		}
	}
	
	public final void addChildWithZOrder(SceneNode child, int zOrder) {		
		if(child == null) {
			Debug.log("addChild: the CCNode is null");
			return;
		}
		child.zOrder = zOrder;
		addChild(child);
	}
	
	public final void addChildWithTag(SceneNode child, int zOrder, int tag) {
		if(child == null) {
			Debug.log("addChild: the CCNode is null");
			return;
		}
		child.tag = tag;
		addChildWithZOrder(child, zOrder);
	}
	
	// detaches this node from its parent, or clears its actions if it has none
	public final void removeFromParent(boolean forceRemoval) {
		if(parent != null) {
			parent.detachChild(this, forceRemoval);
		} else if(forceRemoval) {
			actions.removeAllElements();
		}
	}
	
	/**
	 * Removal is deferred: the child is only marked and queued here, and leaves the children
	 * vector at the end of visit, so a removal made while children are being walked does not shift
	 * the loop.
	 */
	private void detachChild(SceneNode child, boolean forceRemoval) {
		// can't remove a node that doesn't exist
		if(child == null || child.parent != this) return;
		
		child.onExit();
		if(forceRemoval) {
			child.actions.removeAllElements();
		}
		removedChildren.addElement(child);
		child.parent = null;
		child.removed = true;
	}
	
	public final void removeChildByTag(int tag) {
		detachChild(getChildByTag(tag), true);
	}
	
	public final SceneNode getChildByTag(int tag) {
		for(int i = children.size(); i-- != 0;) {
			SceneNode n = null;
			if((n = (SceneNode)children.elementAt(i)).tag == tag) return n;
		}
		
		Debug.log("getChildByTag cannot find a child with tag " + tag);
		return null;
	}
	
	public final void removeAllChildren() {
		for(int i = children.size(); i-- != 0;) {
			detachChild(((SceneNode)children.elementAt(i)), true);
		}
	}

	/**
	 * Despite its name this writes the anchor, and setAnchor below writes the scale; callers get
	 * the field the body names.
	 */
	public final void setScale(Point p) {
		setAnchorXY(p.x, p.y);
	}

	public final void setAnchorXY(int x, int y) {
		this.anchor.x = x;
		this.anchor.y = y;
	}

	public final void setAnchorPoint(Point p) {
		setAnchorXY(p.x, p.y);
	}

	public final void setAnchor(Point p) {
		setScaleXY(p.x, p.y);
	}

	public void setScaleXY(int x, int y) {
		scale.x = x;
		scale.y = y;
	}

	public final void setPosition(Point p) {
		setPositionXY(p.x, p.y);
	}

	public final void setPositionXY(int x, int y) {
		this.position.x = x;
		this.position.y = y;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	public final void addAction(TimedAction action) {
		actions.addElement(action);
	}

	public final void removeAllActions() {
		actions.removeAllElements();
	}

	/**
	 * Removes only the newest action tagged 100, the tag the animation loop uses, and at most one
	 * per call.
	 */
	public final void removeActionByTag() {	
		for(int i = actions.size(); i-- != 0;) {
			if(((TimedAction)actions.elementAt(i)).tag == 100) {
				actions.removeElementAt(i);
				
				return;
			}
		}
	}

	public final TimedAction getActionByTag(int tag) {
		for(int i = actions.size(); i-- != 0;) {
			if(((TimedAction)actions.elementAt(i)).tag == tag) 
				return (TimedAction)actions.elementAt(i);
		}

		return null;
	}

	public void draw(Graphics g) {
	}
	
	/**
	 * Actions step first, then this node draws, then children, so children paint over their
	 * parent; a removed or invisible node hides its whole subtree.
	 */
	void visit(Graphics g, boolean visibleSoFar) {
		// perform a depth-first traversal down to all the leaf nodes
		// and render as we return back up to the root node from the leaves

		// update actions
		for(int i = 0; i < actions.size(); i++) {
			TimedAction a = null;
			try {
				a = (TimedAction)actions.elementAt(i);
				a.step(this);
				// Removing shifts the next action into slot i, so i steps back to reach it.
				if(a.done && actions.removeElement(a)) i--;
			} catch(Exception e) {
				Debug.log("CCNode: Action update failed " + a.toString() + "(" + e.toString() + ")");
				if(actions.removeElement(a)) i--;
			}
		}

		// removed stays true until the queue below is drained, so a detached child is not drawn in
		// the frame it was detached.
		visibleSoFar = visible && visibleSoFar && !removed;

		try {
			if(visibleSoFar) {
				draw(g);
			}
		} catch(Exception e) {
			Debug.log("CCNode: Draw self (" + toString() + ") failed: " + e.toString());
		}

		SceneNode node = null;
		// One try wraps the whole child loop, so a failing child stops the siblings after it for
		// this frame.
		try {
			for(int i = 0; i < children.size(); i++) {
				node = (SceneNode)children.elementAt(i);
				node.visit(g, visibleSoFar);
			}
		} catch(Exception e) {
			Debug.log("CCNode: Drawing child(" + node.toString() + ") failed: " + e.toString());
		}
		
		// Drains the deferred removals queued by detachChild and clears their removed flag so they
		// can be added again.
		while(removedChildren.size() > 0) {
			SceneNode n = null;
			children.removeElement(n = (SceneNode)removedChildren.lastElement());
			n.removed = false;
			removedChildren.removeElement(n);
		}
	}
	
	/**
	 * Sums positions up the parent chain; returns one shared Point that the next call overwrites,
	 * so callers must copy it if they keep it.
	 */
	public final Point getWorldPosition() {
		SceneNode p;
		worldPosition.x = position.x; worldPosition.y = position.y; 
		p = this;
		
		while(p.parent != null) {
			p = p.parent;
			worldPosition.x += p.position.x;
			worldPosition.y += p.position.y;			
		}
		
		return worldPosition;
	}

	public boolean onTouchDown(Point p) {return false;}
	public boolean onTouchMoved(Point p) {return false;}
	public boolean onTouchUp(Point p) {return false;}
	public boolean onKeyDown(int direction) {return false;}
	public boolean onKeyUp(int direction) {return false;}
	public void onEnter() {
		for(int i = children.size(); i-- != 0;) {
			((SceneNode)children.elementAt(i)).onEnter();
		}
	}
	public void onExit() {
		for(int i = children.size(); i-- != 0;) {
			((SceneNode)children.elementAt(i)).onExit();
		}
	}
	public void onSelected(SceneNode node) {}
	
	/**
	 *     Below this size, sub-arrays of children are sorted by insertion sort.
	 */
	private static final int INSERTIONSORT_THRESHOLD = 10;

	// sorts the sub-array of dest into ascending zOrder, using src as scratch space
	private static final void mergeSortChildren(SceneNode[] src, SceneNode[] dest, int low, int high, int off) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < INSERTIONSORT_THRESHOLD) {
			for (int i = low; i < high; i++)
				for (int j = i; j > low && dest[j-1].zOrder - dest[j].zOrder > 0; j--) {
					SceneNode swap = dest[j];
					dest[j] = dest[j-1];
					dest[j-1] = swap;
				}
			
			return;
		}

		// Recursively sort halves of dest into src
		int destLow  = low;
		int destHigh = high;
		low  += off;
		high += off;
		// Unsigned shift gives the midpoint without sign trouble if low + high overflows.
		int mid = (low + high) >>> 1;
		mergeSortChildren(dest, src, low, mid, -off);
		mergeSortChildren(dest, src, mid, high, -off);

		// If list is already sorted, just copy from src to dest.  This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (src[mid-1].zOrder - src[mid].zOrder <= 0) {
			System.arraycopy(src, low, dest, destLow, length);
			return;
		}

		// Merge sorted halves (now in src) into dest
		for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
			if (q >= high || p < mid && src[p].zOrder - src[q].zOrder <= 0) {
				dest[i] = src[p++];
			} else {
				dest[i] = src[q++];
			}
		}
	}
}
