import javax.microedition.lcdui.Graphics;

/**
* Receives key strokes and picks which menu-item is active.
* Down/right keys select the next visible item, up/left keys the previous one,
* and the fire keys activate the selected item.
* 
*/
public final class Menu extends SceneNode
{
	///// Attributes
	////////////////
	// Instance Attributes
	/** Pick one button from all of this menu */
	public int		selectedIndex = 0;
	/** When disabled, menu doesn't listen to the keys */
	private boolean	keysEnabled = ( Debug.flags & 4 ) != 0;
	
	///// Methods
	/////////////////
	// Construction / Destruction Methods
	/** Create a new menu
	* @param Menu button references
	* @return Menu
	*/
	public static final Menu create( Button[] buttons )
	{
		return new Menu( buttons );
	}
	
	private Menu( Button[] buttons )
	{
		for( int i = 0; i < buttons.length; ++i)
		{
			// Child order is navigation order, wrapping at both ends.
			addChild( buttons[i] );
		}
	}
	
	public Menu() {}
	///////////////////////
	// Protected Instance Methods
	public final void onEnter()
	{
		// Receive key events
		InputHandler.getInstance().addListener( this );
		super.onEnter();
	}
	
	public final void onExit()
	{
		// Stop receiving key events
		InputHandler.getInstance().removeListener( this );
		super.onExit();
	}

	/** Group listens to keydowns
	* @param Key
	*/
	public final boolean onKeyDown( int key )
	{
		// Key presses are ignored; the menu acts on release only.
		return false;
	}
	
	/** Group listens to keyups
	* @param Key
	* @return Whether the key was handled
	*/
	public final boolean onKeyUp( int key )
	{
		// This group can receive key events
		if( keysEnabled )
		{
			// Remember where the search started
			int start = selectedIndex;
			
			// Move down / right
			if(  key == InputHandler.keyDown || key == InputHandler.keyRight 
				|| key == InputHandler.keyNum8 || key == InputHandler.keyNum6  )
			{
				// Move to next item so long as we haven't reached the start again
				do
				{
					// Try hop selection
					selectedIndex++;
					
					// Reached end; reset to start
					if( selectedIndex >= children.size() )
					{
						selectedIndex = 0;
					}
					
					// Reset to last item in menu
					if( selectedIndex < 0 )
					{
						selectedIndex = children.size() - 1;
					}
				}
				while( !(((SceneNode)children.elementAt( selectedIndex ))).visible && selectedIndex != start );
				
				// Returns true, consuming the key, even when the selection did not move.
				return true;
			}
			// Move up / left
			else if( key == InputHandler.keyUp || key == InputHandler.keyLeft 
				|| key == InputHandler.keyNum2 || key == InputHandler.keyNum4 )
			{
				// Move to previous item so long as we haven't reached the start again
				do
				{
					// Try hop selection
					selectedIndex--;
					
					// Reached end; reset to start
					if( selectedIndex >= children.size() )
					{
						selectedIndex = 0;
					}
					
					// Reset to last item in menu
					if( selectedIndex < 0 )
					{
						selectedIndex = children.size() - 1;
					}
				}
				while( !( ( (SceneNode)children.elementAt( selectedIndex ) ) ).visible && selectedIndex != start );
				
				return true;
			} 
			// Select option at this index
			else if( key == InputHandler.keyFire || key == InputHandler.keyNum5 || key == InputHandler.softRightKey )
			{
				( ( Button )children.elementAt( selectedIndex ) ).activate();
				
				return true;
			}
		}
		return false;
	}
	
	public final void visit( Graphics g, boolean visibleSoFar )
	{
		// This must be done before base group visits so all buttons' focus flags are set properly
		int size = children.size();
		// Focus is recomputed only while the menu is shown and keys are enabled. Otherwise
		// the focus flags keep their last values.
		if( visibleSoFar && visible && keysEnabled && size > 0 )
		{
			// Boundary checks
			if( selectedIndex >= size )
			{
				selectedIndex = 0;
			}
			if( selectedIndex < 0 )
			{
				selectedIndex = size - 1;
			}
			
			// Check if this is a focusable item
			if( !( (Button)children.elementAt( selectedIndex ) ).focusable )
			{
				// Only one non-focusable item is skipped. If the next one is also unfocusable,
				// nothing is focused.
				selectedIndex++;
				if( selectedIndex >= size )
				{
					selectedIndex = 0;
				}
			}
			
			// Reset focus
			while( size-- != 0 )
			{
				( (Button)children.elementAt( size ) ).focused = false;
			}
			
			// Set focused
			if( ((Button)children.elementAt(selectedIndex)).focusable)
					((Button)children.elementAt(selectedIndex)).focused = true;
		}
		
		// Base class
		super.visit( g, visibleSoFar );
	}
}
